package com.solletix.taobaocang.bean.event

// 刷新weex页面使用此事件
class RefreshWeexPageEvent
