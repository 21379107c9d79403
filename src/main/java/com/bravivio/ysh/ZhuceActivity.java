/*
 * Collects a user name, a password typed twice and an invitation text, checks them on the UI
 * thread, then sends them as one JSON request on a background AsyncTask. The click handler keeps
 * the trimmed values in fields that onPostExecute later reads to pass the name and password back
 * to the caller through setResult. show() opens a progress dialog before the request starts, and
 * onPostExecute closes it on every outcome. On creation the activity also registers itself with
 * the LocationApplication singleton.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

/** 
 * 注册界面 
 */  
public class ZhuceActivity extends Activity {  
    /**
     * Holds this activity so the anonymous listeners and the inner task can use it wherever a
     * Context is needed.
     */
    private ZhuceActivity context;  
    private RelativeLayout title_middle_btnback;  
    /**
     * name and pass1 are written by the register click handler and read again in onPostExecute, so
     * the result returned to the caller matches the values that were sent.
     */
    private String username, password,name;  
    private String pass1, pass2,invitationtxt;  
    private EditText password_edit,password_edit1,usernmae_edit,invitation;  
    private Button zhuce_btn,middle_back;  
    private TextView title_middle_text;  
    public SharedPreferences sp;
    /** 请求信息头 */  
    private HEAD hd = new HEAD();  
    /**
     * Created fresh by show() on each valid click and dismissed in onPostExecute; a later click
     * replaces the reference.
     */
    Dialog progressDialog;  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        context = this;  
        setContentView(R.layout.zhuce);  
        // 初始化控件  
        init();  
        LocationApplication.getInstance().addActivity(this);
    }  
  
    // 初始化控件  
    void init() {  
        sp = PreferenceManager.getDefaultSharedPreferences(context);    
        invitation=(EditText)findViewById(R.id.invitation);
        
        title_middle_text = (TextView) findViewById(R.id.title_middle_text);  
        title_middle_text.setText(R.string.zhece);  
        middle_back = (Button) findViewById(R.id.middle_btnback);  
        title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);  
        zhuce_btn = (Button) findViewById(R.id.zhuce_btn);  
        password_edit = (EditText) findViewById(R.id.password_edit);  
        password_edit1 = (EditText) findViewById(R.id.password_edit1);  
        usernmae_edit = (EditText) findViewById(R.id.username_edit);  
        // Both back controls finish without calling setResult, so the caller receives
        // RESULT_CANCELED and no extras.
        title_middle_btnback.setOnClickListener(new OnClickListener() {  
            @Override  
            public void onClick(View arg0) {  
                finish();  
            }  
        });  
  
        middle_back.setOnClickListener(new OnClickListener() {  
            @Override  
            public void onClick(View arg0) {  
                finish();  
            }  
        });  
  
        zhuce_btn.setOnClickListener(new OnClickListener() {  
  
            @Override  
            public void onClick(View arg0) {  
                // Inputs are trimmed, so a field holding only spaces counts as empty and "abc "
                // matches "abc" in the comparison below.
                pass1 = password_edit.getText().toString().trim();  
                pass2 = password_edit1.getText().toString().trim();  
                name = usernmae_edit.getText().toString().trim();  
                invitationtxt=invitation.getText().toString().trim();
                // Only the name and the first password must be non-empty; the invitation may be
                // blank. An empty second password then fails the equality check.
                if (name.equals("") || pass1.equals("")) {  
                    Toast.makeText(context, R.string.yonghumingmimabunengkong, Toast.LENGTH_SHORT).show();  
                } else {  
                    // Exact, case-sensitive comparison of the two trimmed passwords; a mismatch
                    // shows a toast and sends nothing.
                    if (pass1.equals(pass2)) {  
                        show();  
                        // 信息头  
                        Map<String, String> map = new HashMap<String, String>();  
                        // hd.hd supplies the base header map, and trans_code is added to it before
                        // serialisation.
                        Map<String, String> maphead = hd.hd(context);  
                        // 信息头 code  
                        maphead.put("trans_code", "00001");  
                        Map<String, String> mapdata = new HashMap<String, String>();  
                        mapdata.put("user_name", name);  
                        mapdata.put("password", pass1);  
                        mapdata.put("invitation",invitationtxt);
                        // Gson turns this into
                        // {"head":{...,"trans_code":"00001"},"data":{"user_name":…,"password":…,"invitation":…}}.
                        // Key order is not fixed because these are HashMaps.
                        Map<String, Object> maps = new HashMap<String, Object>();  
                        maps.put("head", maphead);  
                        maps.put("data", mapdata);  
                        Gson gson = new GsonBuilder().create();  
                        String json = gson.toJson(maps);  
                        // The whole JSON document travels as the value of a single parameter named
                        // json.
                        map.put("json", json);  
                        // An AsyncTask instance can execute only once, so each click builds a new
                        // task.
                        new ZHUCEchaxun().execute(map);  
                    } else {  
                        Toast.makeText(context, R.string.mimabuyizhi, Toast.LENGTH_SHORT).show();  
                    }  
                }  
            }  
        });  
    }  
  
    // 等待弹出框  
    public void show() {  
        progressDialog = new Dialog(context, R.style.progress_dialog);  
        progressDialog.setContentView(R.layout.dialog);  
        // Cancelable means the back key can close the dialog, but the request task keeps running.
        progressDialog.setCancelable(true);  
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);  
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);  
        msg.setText(R.string.mailijiazai);  
        progressDialog.show();  
    }  
  
    // 后台请求接口  
    class ZHUCEchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {  
  
        /**
         * Any exception from RequestUtil.ysh is printed and turned into a null result, which
         * onPostExecute reports with the generic failure string.
         */
        protected ResponseInfo doInBackground(Map<String, String>... params) {  
            ResponseInfo info = null;  
            try {  
                info = RequestUtil.ysh(context, params[0]);  
            } catch (Exception e) {                    
                e.printStackTrace();  
            }  
            return info;  
        }  
  
        @Override  
        protected void onPostExecute(ResponseInfo result) {  
            super.onPostExecute(result);  
            // state == 1 is success: the activity returns RESULT_OK and closes. Any other non-null
            // result shows the server's msg and stays open. A null result shows the failure
            // string.
            if (result != null && result.state == 1) {  
				// 账号密码交回登录界面  
                setResult(RESULT_OK, new Intent().putExtra("dusername", name).putExtra("dpassword", pass1));  
                // finish() only asks for the activity to close, so the toast and the dismiss below
                // still run.
                ZhuceActivity.this.finish();
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();  
            } else if (result != null) {  
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();  
            } else {  
                Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();  
            }  
            // Reached on every branch, so the dialog never stays open after a result arrives.
            if (progressDialog != null) {  
                progressDialog.dismiss();  
            }  
        }  
    }  
}
