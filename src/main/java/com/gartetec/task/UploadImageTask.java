/*
 * Uploads a local image file to a fixed server URL on a background thread, using the UploadLogo
 * singleton. Back on the UI thread it passes the result to the listener. The listener's success is
 * called only when a result came back with a non-blank thumbnail URL. Every other case goes to
 * failure.
 */
package com.gartetec.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.gartetec.listener.UploadImageListener;
import com.gartetec.model.UploadImageResult;
import com.gartetec.utils.UploadLogo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UploadImageTask extends AsyncTask<Void, Void, UploadImageResult> {

    private Context context;

    private ImageView iv;

    private String picPath;

    private UploadLogo logoUpload;

    private UploadImageListener uploadImageListener;

    public UploadImageTask(Context context, ImageView iv, String picPath, UploadImageListener uploadImageListener) {
        this.context = context;
        this.iv = iv;
        this.uploadImageListener = uploadImageListener;
        // The uploader is fetched once here and reused by doInBackground.
        logoUpload = UploadLogo.getInstance();
        this.picPath = picPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    @Override
    protected UploadImageResult doInBackground(Void... params) {
        // 将图片上传给服务器


        String name = "file";
        String path = picPath;
        // The field name "file" and this one-entry parameter map are passed to uploadFile with the
        // path and URL.
        Map<String, String> map = new HashMap<String, String>();
        map.put("file", "file");


        Log.d("debug", "开始上传：");
        String deployedInternetUrl_2 = "http://shop.example/mobilecode.php/GiftApi/GpAppraise/uploadImg";
        // The result may be null, and onPostExecute treats that as failure.
        UploadImageResult uploadResult = logoUpload.uploadFile(path, name, deployedInternetUrl_2, map);

        return uploadResult;
    }

    @Override
    protected void onPostExecute(UploadImageResult uploadResult) {
        super.onPostExecute(uploadResult);

        Log.d("debug", "UploadImageTask onPostExecute,uploadResult:" + uploadResult);

        // isNotBlank is false for null, empty or whitespace-only URLs. failure can therefore
        // receive a null result, so listeners must accept a null argument.
        if(uploadResult!=null && StringUtils.isNotBlank(uploadResult.getThumbnail_url())){
            uploadImageListener.success(uploadResult);
        }else{
            uploadImageListener.failure(uploadResult);
        }

    }
}
