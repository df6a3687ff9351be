/*
 * Lets the user edit the stored home address: the field starts with the stored value, and submit
 * sends non-empty text with the user's uid to the server. Success writes the returned address into
 * stored user info and closes the screen, while failure shows the reason and keeps it open.
 */
package com.seltenia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.seltenia.R;
import com.seltenia.custom.TitleView;
import com.seltenia.entity.EntityUserInfo;
import com.seltenia.net.JApi;
import com.seltenia.net.OnResponse;
import com.seltenia.utile.Utils;

public class ActivityModifyLoc extends ActivityBase {
    private EditText editText_loc;

    @Override
    public void initView() {
        setContentView(R.layout.activity_modify_loc);
        titleView = new TitleView(getActivity(), this);
        titleView.setTitle("修改常住地");
        titleView.setBackWhite(true);
        editText_loc = (EditText) findViewById(R.id.edittext_modify_loc);
        Button button = (Button) findViewById(R.id.button_modify_loc_submit);
        button.setOnClickListener(this);
        ImageButton imageButton = (ImageButton) findViewById(R.id.imagebutton_modify_loc_cancle);
        imageButton.setOnClickListener(this);
        editText_loc.setText(Utils.getEntityUserInfo(getActivity()).address);
    }

    /**
     * The loading dialog stays up until one of the two callbacks dismisses it.
     */
    private void updataLoc(String loc) {
        showLoadingDialog();
        String uid = Utils.getEntityUserInfo(getActivity()).uid;
        JApi.getInstance(getActivity()).ModifyAddress(uid, loc, this.getTAG(), new OnResponse<String>() {
            @Override
            public void responseOk(String result, int total_number) {
                EntityUserInfo entityUserInfo = Utils.getEntityUserInfo(getActivity());
                // The address saved is the string the server returns, not the typed text.
                entityUserInfo.address = result;
                Utils.updataEntityUserInfo(getActivity(), entityUserInfo);
                Toast.makeText(getActivity(), "地址修改成功", Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
                finish();
            }

            @Override
            public void responseFail(String reason) {
                Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
                // The screen stays open with the typed text, so the user can submit again.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearlayout_title_left:
                keyBack();
                break;
            case R.id.button_modify_loc_submit:
                String loc = editText_loc.getText().toString();
                // Only a completely empty field is rejected; text of only spaces is sent.
                if ("".equals(loc)) {
                    Toast.makeText(getActivity(), "常住地不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    updataLoc(loc);
                }
                break;
            case R.id.imagebutton_modify_loc_cancle:
                // Clears only the field; nothing is sent and the stored address is unchanged.
                editText_loc.setText("");
                break;
        }
    }
}
