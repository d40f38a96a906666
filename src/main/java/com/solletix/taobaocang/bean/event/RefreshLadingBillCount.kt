package com.solletix.taobaocang.bean.event

// 这个类表示刷新提单数量
class RefreshLadingBillCount
