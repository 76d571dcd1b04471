/*
 * Full-screen popup that offers share targets for a title, message and link. Picking a target
 * closes the list, and target type 2 also opens an ImagePopup for the link, anchored at the decor
 * view of the activity. While the ImagePopup is open, dismiss closes only that popup and isShowing
 * stays true.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.yy.cast.share.ShareAdapter;
import org.yy.cast.share.bean.SocialShare;
import org.yy.cast.view.HListPopupView;

public class PromoPopup extends PopupWindow {
	public ImagePopup dropdown;
	public Activity activity;
	public WxShareHelper shareState;
	
	public PromoPopup(Activity activity, String title, String msg, String url) {
		super(activity);
		this.activity = activity;
		shareState = new WxShareHelper();

		SocialShare share = new SocialShare(title, msg, url);
		setContentView(new HListPopupView(activity, new ShareAdapter(share, shareState, new ExitConfirmListener<ShareItem>() {
			@Override
			public void onConfirm(ShareItem target) {
				// dropdown is usually null here, so this closes the share window itself before any
				// ImagePopup opens.
				PromoPopup.this.dismiss();
				if (target.getType() == 2) showDropdown(url);
			}
		}), new HListPopupView.DismissListener() {
			@Override
			public void onDismiss() { PromoPopup.this.dismiss(); }
		}));

		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A fully transparent background drawable is set, so the full-screen window shows the
		// activity behind the share list.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public final void showDropdown(String url) {
		dropdown = new ImagePopup(activity, url);
		dropdown.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() { dropdown = null; }
		});
		dropdown.showAsDropDown(activity.getWindow().getDecorView(), 0, 0, Gravity.BOTTOM);
	}

	@Override
	public void dismiss() {
		// A first dismiss closes only the ImagePopup; a second call is needed to close this
		// window.
		if (dropdown != null) {
			dropdown.dismiss();
			dropdown = null;
		} else super.dismiss();
	}

	@Override
	public boolean isShowing() {
		if (dropdown != null && dropdown.isShowing()) return true;
		return super.isShowing();
	}
}
