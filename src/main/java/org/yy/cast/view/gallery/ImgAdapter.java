/*
 * A RecyclerView adapter that shows one image per entry of the public images list. Tapping an item
 * passes its path to listener.onResult. Both fields are public, and the caller fills them
 * directly.
 */
package org.yy.cast.view.gallery;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.yy.cast.R;

import unnamed.ExitConfirmListener;
import unnamed.ImageLoader;

public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ImageHolder> {

  /**
   * Must be assigned before the RecyclerView asks for the item count, because size() is called on
   * it without a null check.
   */
  public List<String> images;

  @Override
  public void onBindViewHolder(@NonNull ImageHolder holder, int i) {
    String s = images.get(i);
    holder.bind(s);
  }

  @NonNull
  @Override
  public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    return new ImageHolder(layoutInflater.inflate(R.layout.item_imgs, parent, false));
  }

  @Override
  public int getItemCount() {
    return images.size();
  }

 public class ImageHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;

  	/**
  	 * Set in bind, so a click on a recycled holder reports the path it currently shows, not an
  	 * earlier one.
  	 */
  	private String path;

    public ImageHolder(@NonNull View itemView) {
      super(itemView);
      this.imageView = itemView.findViewById(R.id.img);
      itemView.setOnClickListener(this::onItemClick);
    }

 	private void onItemClick(View view) {
    if (listener != null) {
      listener.onConfirm(path);
    }
  }

    public void bind(String path) {
      this.path = path;
      ImageLoader.load(imageView, path);
    }
  }

  /**
   * Read at click time. While it is null, item clicks are ignored.
   */
  public ExitConfirmListener listener;

}
