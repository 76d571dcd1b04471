/*
 * Builds its content in code: a four-column GridView whose adapter reads AvatarConfig.avatarUrls
 * by position and shows each url as a 64 dp square image through ImageLoader. The item count, the
 * images and the click handler all index that same array, so its length has to stay the same while
 * the dialog is open. A click passes that position's url to the listener and then closes the
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.yy.cast.R;

/**
 * Lets the user pick one of the built-in avatars (AvatarConfig.avatarUrls); the chosen url goes to
 * the listener and the dialog closes.
 */
public class AvatarDialog extends Dialog {
    public ExitConfirmListener<String> listener;

    public AvatarDialog(Context context, ExitConfirmListener<String> listener) {
        // The app's theme has no window title, so the dialog theme is a whole one that shows setTitle.
        super(context, android.R.style.Theme_Material_Light_Dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_avatar);
        // Converted to pixels once and shared by every cell.
        final int size = ToastUtil.dp2px(64);
        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(4);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return AvatarConfig.avatarUrls.length;
            }

            @Override
            public Object getItem(int position) {
                return AvatarConfig.avatarUrls[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only newly created views get layout params; a recycled view keeps its own and
                // just loads the image for the new position.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(parent.getContext());
                    imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                ImageLoader.load(imageView, AvatarConfig.avatarUrls[position]);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss and must be non-null, since it is called
                // without a check.
                listener.onConfirm(AvatarConfig.avatarUrls[position]);
                dismiss();
            }
        });
        setContentView(gridView);
    }
}
