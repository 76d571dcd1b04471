package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.yy.cast.R;
import org.yy.cast.main.recommend.api.bean.CommonData;

/**
 * Edits the name and address of a home site made by the user; saving stores it in
 * CustomWebStore, which tells the home grid to redraw it.
 */
public class EditDataDialog extends Dialog {
    public CommonData data;
    public EditText nameInput;
    public EditText urlInput;

    public EditDataDialog(Context context, CommonData data) {
        // The app's theme has no window title, so the dialog theme is a whole one that shows setTitle.
        super(context, android.R.style.Theme_Material_Light_Dialog);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_data);
        setTitle(R.string.custom_web_edit);
        nameInput = findViewById(R.id.et_name);
        urlInput = findViewById(R.id.et_url);
        nameInput.setText(data.title);
        urlInput.setText(data.webUrl);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                String url = urlInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(R.string.name_no_empty);
                    return;
                }
                if (!UrlUtils.isUrl(url)) {
                    ToastUtil.show(R.string.input_right_address);
                    return;
                }
                data.title = name;
                data.webUrl = url;
                CustomWebStore.getInstance().update(data);
                ToastUtil.show(R.string.custom_web_update_success);
                dismiss();
            }
        });
    }
}
