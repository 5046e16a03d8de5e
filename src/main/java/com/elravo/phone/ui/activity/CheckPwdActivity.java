/*
 * Asks for the current password and enables submit only while the field has text, then sends the
 * password to LLHttpManager.checkPwd. On success it opens ChangePwdActivity through startFromReset
 * with the same text as the old password, then finishes. The rsa-named methods each take a View,
 * like layout click handlers, and exercise RSA calls. rsa and rsa3 fetch a cipher text and public
 * key from the server into fields; re_rsa sends the stored cipher text back. rsa1 encrypts a fixed
 * string locally and sends it, and rsa2 generates a key pair and runs an encrypt and decrypt round
 * trip.
 */
package com.elravo.phone.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.security.rsa.RsaUtils;

import com.hjq.http.listener.HttpCallback;

import com.huawei.hms.common.util.Base64Utils;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.EditTextLayout;

import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;

public class CheckPwdActivity extends AppActivity implements TextWatcher {
    private EditTextLayout pwdLayout;
    private TextView submitView;
    /**
     * Set by rsa and rsa3 from the server reply; read by re_rsa and by the comparison in rsa1.
     */
    private String cipherText;
    private String publicKey;
    /**
     * Set by rsa1 to the Base64 text of its locally encrypted bytes.
     */
    private String encodedCipher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_pwd;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        pwdLayout = findViewById(R.id.edit_text1);
        submitView = findViewById(R.id.btn);

        // The activity watches the field so afterTextChanged can switch the submit button on and
        // off.
        pwdLayout.getEditText().addTextChangedListener(CheckPwdActivity.this);

        setOnClickListener(submitView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text enables submit, including text made only of spaces, because only
        // emptiness is tested.
        submitView.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

    @Override
    public void onClick(View v) {
        if (v == submitView) {

            // Sends the entered text unchanged. On success the same text becomes oldPwd for
            // ChangePwdActivity.
            LLHttpManager.checkPwd(getActivity(), pwdLayout.getText().toString(), new HttpCallback<HttpData<Void>>(getActivity()) {
                @Override
                public void onSucceed(HttpData<Void> result) {
                    super.onSucceed(result);
                    ChangePwdActivity.startFromReset(getActivity(),pwdLayout.getText().toString());
                    // finish runs through post, after this callback returns, rather than inside
                    // it.
                    post(()-> finishActivity());
                }

                @Override
                public void onFail(Exception e) {
                    // Shows the exception's message as a toast in place of the base callback's
                    // failure handling.
                    toast(e.getMessage());
                }
            });
        }
    }

    private void finishActivity(){
        finish();
    }

    public void re_rsa(View view) {
        // Sends the cipherText last stored by rsa or rsa3; until one of them succeeds, the field
        // is still null.
        LLHttpManager.re_rsa(getActivity(), cipherText, new HttpCallback<HttpData<LLHttpManager.RE_RSA>>(getActivity()) {

        });
    }

    public void rsa(View view) {
        // Sends the fixed string "123456" and keeps the returned cipher text and public key.
        LLHttpManager.rsa(getActivity(), "123456", new HttpCallback<HttpData<LLHttpManager.RSA>>(getActivity()) {
            @Override
            public void onSucceed(HttpData<LLHttpManager.RSA> data) {
                super.onSucceed(data);
                cipherText = data.getData().cipherText;
                publicKey = data.getData().publicKey;
            }
        });
    }

    public void rsa1(View view) {
        try {
            byte[] bytes = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDK0/7M0UG6n/GH8Kl02dIvPqs0GI1rGFzaGnRl/mIg9Gg5Gml3UYcCNOlUexaPbETgR3KHEN058kdzao63/M60aNeg61+PJxZgPJCELaECVEtr9krdTfDWsqYp733qIwr5sOS26zOzD2jdMoUhetBWqnxvKo/EbQLbUMNKyjwdaQIDAQAB".getBytes();

            // Encrypts the fixed string with a public key given as a Base64 literal, decoded with
            // Base64.DEFAULT. The Base64 result is stored in encodedCipher and sent through
            // re_rsa.
            encodedCipher = Base64.encodeToString(RsaUtils.encryptWithPublicKey("123456".getBytes(), Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDK0/7M0UG6n/GH8Kl02dIvPqs0GI1rGFzaGnRl/mIg9Gg5Gml3UYcCNOlUexaPbETgR3KHEN058kdzao63/M60aNeg61+PJxZgPJCELaECVEtr9krdTfDWsqYp733qIwr5sOS26zOzD2jdMoUhetBWqnxvKo/EbQLbUMNKyjwdaQIDAQAB", Base64.DEFAULT)), Base64.DEFAULT);
            LLHttpManager.re_rsa(getActivity(), encodedCipher, new HttpCallback<HttpData<LLHttpManager.RE_RSA>>(getActivity()) {
                @Override
                public void onSucceed(HttpData<LLHttpManager.RE_RSA> data) {
                    super.onSucceed(data);
                }
            });

            Log.i("rsa1", encodedCipher);
            // Logs whether the local cipher text equals the one stored by rsa. This runs right
            // after the request is sent, not after its reply.
            Log.i("equal",String.valueOf(encodedCipher.equals(cipherText)));
        } catch (Exception e) {
            // Any decoding, encryption or request failure above is printed, and the method
            // returns.
            e.printStackTrace();
        }

    }
    public void rsa2(View view) {

        // Decodes a Base64 literal, re-encodes it with NO_WRAP and compares the result to the same
        // literal; the outcome is discarded.
        Base64.encodeToString(Base64.decode("ytP+zNFBup/xh/CpdNnSLz6rNBiNaxhc2hp0Zf5iIPRoORppd1GHAjTpVHsWj2xE4EdyhxDdOfJHc2qOt/zOtGjXoOtfjycWYDyQhC2hAlRLa/ZK3U3w1rKmKe996iMK+bDktuszsw9o3TKFIXrQVqp8byqPxG0C21DDSso8HWk=", Base64.NO_WRAP),Base64.NO_WRAP).equals("ytP+zNFBup/xh/CpdNnSLz6rNBiNaxhc2hp0Zf5iIPRoORppd1GHAjTpVHsWj2xE4EdyhxDdOfJHc2qOt/zOtGjXoOtfjycWYDyQhC2hAlRLa/ZK3U3w1rKmKe996iMK+bDktuszsw9o3TKFIXrQVqp8byqPxG0C21DDSso8HWk=");
        KeyPair keyPair = null;
        try {
            // Generates a fresh 1024-bit key pair and logs both encoded keys, raw and in Base64.
            // It then encrypts a fixed string with the public key and decrypts it with the private
            // key.
            keyPair = RsaUtils.generateKeyPair(1024);

            byte[] publicKey = RsaUtils.getPublicKeyEncoded(keyPair);
            Log.d("TAG", "公钥：" + new String(publicKey));
            Log.d("TAG", "base64编码的公钥：" + Base64Utils.encode(publicKey));


            byte[] privateKey = RsaUtils.getPrivateKeyEncoded(keyPair);
            Log.d("TAG", "私钥：" + new String(privateKey));
            Log.d("TAG", "base64编码的私钥：" + Base64Utils.encode(privateKey));

            try {
                byte[] encode = RsaUtils.encryptWithPublicKey("111111".getBytes(), publicKey);
                String encodedCipher = Base64Utils.encode(encode);


                byte[] decodedCipher = Base64Utils.decode(encodedCipher);

                byte[] plainText = RsaUtils.decryptWithPrivateKey(encode, privateKey);

                String decryptedText = new String(plainText);
                String decryptedBase64 = Base64Utils.encode(plainText);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (NoSuchAlgorithmException e) {
            // Only a missing RSA algorithm is caught here; failures in the round trip are caught
            // by the inner block.
            e.printStackTrace();
        }

    }

    public void rsa3(View view) {
        // Same as rsa but calls rsa_pk, and overwrites the same two fields.
        LLHttpManager.rsa_pk(getActivity(), "123456", new HttpCallback<HttpData<LLHttpManager.RSA>>(getActivity()) {
            @Override
            public void onSucceed(HttpData<LLHttpManager.RSA> data) {
                super.onSucceed(data);
                cipherText = data.getData().cipherText;
                publicKey = data.getData().publicKey;
            }
        });
    }
}
