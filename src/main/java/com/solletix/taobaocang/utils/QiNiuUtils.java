/*
 * Uploads a file to Qiniu storage in two steps. sendToQiNiu requests an upload token from the
 * app's HTTP API, then uploadFile sends the file with that token. The result comes back through
 * ResultInterface as ok with the file's URL or no with an error message. The token response
 * arrives through an HttpObserver subscribed after ExtensionKt.sMain; the upload result arrives
 * through the SDK's completion handler.
 */
package com.solletix.taobaocang.utils;

import com.solletix.taobaocang.P_interface.ResultInterface;
import com.solletix.taobaocang.base.ExtensionKt;
import com.solletix.taobaocang.bean.QiNiuTokenBean;
import com.solletix.taobaocang.net.HttpApi;
import com.solletix.taobaocang.net.HttpObserver;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;

public class QiNiuUtils {

    public static void sendToQiNiu(File file, ResultInterface resultInterface){
        ExtensionKt.sMain(HttpApi.INSTANCE.start().getQiniuToken()).subscribe(new HttpObserver<QiNiuTokenBean>() {
            @Override
            public void onSuccess(QiNiuTokenBean qiNiuTokenBean) {
                // A code of 0 means the token is usable. Any other code skips the upload and calls
                // no with a retry message.
                if (qiNiuTokenBean.getCode()==0){
                    //上传
                    uploadFile(file, qiNiuTokenBean.getToken(), resultInterface);
                }else {
                    resultInterface.no("图片上传token获取失败，请重试");
                }
            }
        });
    }


    public static void uploadFile(File file, String token, ResultInterface resultInterface) {
        //1 构造一个带指定Zone对象的配置类
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        //分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(20)           //链接超时
                .useHttps(true)               //是否使用https上传域名
                .responseTimeout(60)          //服务器响应超时
                .zone(AutoZone.autoZone)
                .build();
        //2 以时间戳加随机数作为文件key上传
        String key = System.currentTimeMillis() + "-" + new Random().nextInt(10000);
        UploadManager uploadManager = new UploadManager(config);

        uploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On success, the key passed to the callback is appended to a fixed image
                        // host base to build the public URL. The null checks let callers pass no
                        // listener.
                        if (info.isOK()) {
                            if (resultInterface != null) {
                                resultInterface.ok("https://images.example/" + key);
                            }
                        } else if (resultInterface != null) {
                            resultInterface.no("图片上传失败，请重试");
                        }
                    }
                }, null);
    }

}
