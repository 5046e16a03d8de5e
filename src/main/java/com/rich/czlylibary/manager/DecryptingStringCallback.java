/*
 * Adapts a string HTTP callback to a MiguResultCallback. Start and finish are passed on, and
 * transport errors become failure code 70000. A successful hex body is decrypted with a DesCipher
 * built from CzlyInit's getChCode value before it is delivered, and an empty or failed decryption
 * is reported as 90000.
 */
package com.rich.czlylibary.manager;

import android.text.TextUtils;

import com.rich.czlylibary.utils.DesCipher;
import com.rich.czlylibary.http.callback.AbsCallback;
import com.rich.czlylibary.http.model.HttpResponse;
import com.rich.czlylibary.http.request.base.Request;
import com.rich.czlylibary.sdk.MiguResultCallback;

public class DecryptingStringCallback extends AbsCallback<String>  {

    private MiguResultCallback<String> callback;
    private DesCipher decryptor;

   /**
    * If building the cipher throws, decryptor stays null and every later success is reported as a
    * decrypt failure.
    */
   public DecryptingStringCallback(MiguResultCallback<String> callback){
       this.callback = callback;
       try {
           decryptor = new DesCipher(CzlyInit.getInstance().getChCode());
       } catch (Exception e) {
           e.printStackTrace();
           decryptor = null;
       }
   }

    @Override
    public void onFinish() {
        super.onFinish();
        callback.onFinish();
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        callback.onStart();
    }

    @Override
    public void onError(HttpResponse<String> response) {
        super.onError(response);
        callback.onFailed("70000", response.getError().toString());
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
      decryptAndDeliver(response);
    }

    private void decryptAndDeliver(HttpResponse<String> response){
        String decryptResult = "";


        // Any exception here, including one from a null decryptor, leaves the result empty.
        try {
            decryptResult = decryptor.decryptFromHex(response.getBody());
        } catch (Exception e) {
            e.printStackTrace();
            decryptResult = "";
        }

        try {
            if(TextUtils.isEmpty(decryptResult)){
                callback.onFailed("90000", "decrypt failed!");
            }else {
                callback.onSuccess(decryptResult);
            }
        }catch (Exception e){
            // An exception thrown by the caller's own onSuccess also ends up as a 90000 failure.
            callback.onFailed("90000", "service data not applicable!");
        }
    }
}
