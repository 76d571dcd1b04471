/*
 * Builds the about screen. Its buttons go back, copy the fav_proto text to the clipboard, open a
 * group chat in an outside app, and open the privacy and user agreement pages in BrowserActivity.
 * It also shows the installed version name.
 */
package org.yy.cast.about;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.yy.cast.R;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.web.BrowserActivity;

public class AboutFragment extends BaseFragment {
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment returns the view and the system attaches it.
    final View view = inflater.inflate(R.layout.about_fgt, container, false);
    ImageView back = view.findViewById(R.id.back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });

    View favProto = view.findViewById(R.id.clipBtn);
    favProto.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        String vipFavProto = getString(R.string.fav_proto);
        ClipboardManager c = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The fav_proto string serves as both the clip label and the copied text.
        c.setPrimaryClip(ClipData.newPlainText(vipFavProto, vipFavProto));
        Toast.makeText(getContext(), R.string.copy_proto_success, Toast.LENGTH_SHORT).show();
      }
    });

    TextView version = view.findViewById(R.id.version);
    String packageName = getActivity().getPackageName();
    try {
      // Reads versionName from PackageManager; if the package is not found, the view keeps the
      // text from the layout.
      String packageVersionName = getActivity().getPackageManager().getPackageInfo(packageName, 0).versionName;
      version.setText(packageVersionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // QQ群聊天
    TextView qq = view.findViewById(R.id.contact);
    qq.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // When no app can open the chat link, a no_qq toast is shown instead.
        boolean opened = openQqChat("rhv_o7BjxAgPio6y0h1mEg_Gg7S1gxTt");
        if (!opened) {
          Toast.makeText(getContext(), R.string.no_qq, Toast.LENGTH_SHORT).show();
        }
      }
    });
    // 隐私政策
    View privacy = view.findViewById(R.id.privacy);
    privacy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        BrowserActivity.startActivity(getContext(), "https://www.cast-app.example/html/v2/privacy.html");
      }
    });
    // 用户协议
    View userProto = view.findViewById(R.id.user_proto);
    userProto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        BrowserActivity.startActivity(getContext(), "https://www.cast-app.example/html/user_protocol.html");
      }
    });
    return view;
  }

  /********************
   * 调用第三方qq APP
   ********************/
  public boolean openQqChat(String qqUrl) {
    // Builds the URI from the scheme prefix, the encoded prefix and the given key. It returns
    // false when startActivity throws, for example ActivityNotFoundException when no installed app
    // handles the scheme.
    Intent intent = new Intent();
    final String key = "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
    String uriStr = "mqqopensdkapi://bizAgent/qm/qr?url=" + key+ qqUrl;
    intent.setData(Uri.parse(uriStr));
    // NEW_TASK opens the handling app in its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      startActivity(intent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
