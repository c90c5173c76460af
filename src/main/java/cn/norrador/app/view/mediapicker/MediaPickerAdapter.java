/*
 * Binds a grid of media thumbnails and turns taps into changes to one shared selection list, with
 * a count limit and a file size limit for images. bindItem loads each thumbnail with Glide and
 * paints the check mark and mask from indexOfSelected. Its click handler checks the limits,
 * repaints the tapped cell, calls toggleSelection and then passes the list to the listener. The
 * list given to the constructor or to setSelectedMedia is kept by reference, and getSelectedMedia
 * returns that same list, so the caller and the adapter see the same changes.
 */
package cn.norrador.app.view.mediapicker;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;

/**
 * Grid adapter for a media picker. It keeps one selection list that is passed to the listener, and
 * videos (mediaType == 3) are only ever selected alone, never mixed with other items.
 */
public class MediaPickerAdapter extends RecyclerView.Adapter
{
    /**
     * getItemCount and bindItem read this directly, so it must be non-null from construction on.
     */
    ArrayList<Media> mediaList;
    Context context;
    /**
     * Used only to format the size label shown on video cells.
     */
    com.dmcbig.mediapicker.utils.FileUtils sizeFormatter = new com.dmcbig.mediapicker.utils.FileUtils();
    /**
     * Starts empty and is replaced only by a non-null list from the constructor or
     * setSelectedMedia.
     */
    ArrayList<Media> selectedMedia = new ArrayList<>();
    /**
     * The click handler calls this with no null check, so it must be set before any cell is
     * tapped.
     */
    private OnMediaSelectListener selectListener = null;
    /**
     * Both limits are checked only for images; video taps skip them.
     */
    long maxCount;
    long maxFileSize;

    public interface OnMediaSelectListener{
        void onItemClick(View v, Media media, ArrayList<Media> selectedMedia);
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView mediaImage;
        public ImageView checkImage;
        public View maskView;

        public TextView sizeText;
        public RelativeLayout videoInfo;

        public MediaViewHolder(View v) {
            super(v);
            mediaImage = (ImageView) v.findViewById(R.id.media_image);
            checkImage = (ImageView) v.findViewById(R.id.check_image);
            maskView = v.findViewById(R.id.mask_view);
            videoInfo = (RelativeLayout) v.findViewById(R.id.video_info);
            sizeText = (TextView) v.findViewById(R.id.textView_size);
            // The cell height comes from getItemWidth while the width fills the column.
            itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemWidth()));
        }
    }

    /**
     * Screen width divided by the span count, minus the span count in pixels: a 1080-pixel screen
     * with 3 columns gives 360 - 3 = 357.
     */
    int getItemWidth() {
        int width = com.dmcbig.mediapicker.utils.ScreenUtils.getScreenWidth(context) / com.dmcbig.mediapicker.PickerConfig.GridSpanCount - com.dmcbig.mediapicker.PickerConfig.GridSpanCount;
        return width;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a MediaViewHolder.
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        bindItem(mediaHolder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * A null selectedMedia keeps the empty list; the int maxCount is widened to long.
     */
    public MediaPickerAdapter(ArrayList<Media> mediaList, Context mContext, ArrayList<Media> selectedMedia, int maxCount, long maxFileSize) {
        if ( selectedMedia != null ) {
            this.selectedMedia = selectedMedia;
        }
        this.maxCount = maxCount;
        this.maxFileSize = maxFileSize;
        this.mediaList = mediaList;
        this.context = mContext;
    }

    public MediaViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_picker_media, parent, false);
        MediaViewHolder vh = new MediaViewHolder(v);
        return vh;
    }

    public void bindItem(final MediaViewHolder holder, final int position) {
        final Media media = mediaList.get(position);
        // Thumbnails load from the local path as a file URI.
        Uri mediaURI = Uri.parse("file://" + media.path);
        Glide.with(context).load(mediaURI).into(holder.mediaImage);
        // This value is captured for painting only; the click handler looks the index up again
        // because the selection may change after binding.
        final int selectedIndex = indexOfSelected(media);
        // Media type 3 is a video: it shows its size instead of a check mark
        if ( media.mediaType == 3) {
            holder.checkImage.setVisibility(View.INVISIBLE);
            holder.maskView.setVisibility(View.INVISIBLE);
            holder.videoInfo.setVisibility(View.VISIBLE);
            holder.sizeText.setText(sizeFormatter.getSizeByUnit((double)media.size));
        } else {
            holder.videoInfo.setVisibility(View.INVISIBLE);
            holder.checkImage.setVisibility(View.VISIBLE);
            // The mask and check mark both show whether an item with the same path is selected.
            holder.maskView.setVisibility(selectedIndex < 0 ? View.INVISIBLE: View.VISIBLE);
            holder.checkImage.setImageDrawable(
                    ContextCompat.getDrawable(context,
                            selectedIndex >= 0 ? R.drawable.btn_selected : R.drawable.btn_unselected));
        }

        holder.mediaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (media.mediaType == 3) {
                    // Checking index 0 is enough because toggleSelection never leaves a video
                    // item next to others.
                    if (selectedMedia.size() <= 0 || selectedMedia.get(0).mediaType == 3) {
                        toggleSelection(media);
                    } else {
                        // The early return skips toggleSelection and the listener, so neither the
                        // list nor the listener sees the tap.
                        ToastUtils.getInstance().showToast("选择图片后，无法选择视频");
                        return;
                    }
                } else {
                    int selectedIndex = indexOfSelected(media);
                    // The count limit only blocks new selections; an already selected image can
                    // still be removed at the limit.
                    if ( selectedMedia.size() >= maxCount  && selectedIndex < 0) {
                        ToastUtils.getInstance().showToast("已达到选择数量上限");
                        return;
                    } else if ( media.size > maxFileSize) {
                        // The toast shows the limit formatted by the library's fileSize.
                        ToastUtils.getInstance().showToast("请压缩和剪切后上传，文件最大只支持"+com.dmcbig.mediapicker.utils.FileUtils.fileSize(maxFileSize));
                        return;
                    }
                    // Uses the index from before the toggle, so each state flips: a selected image
                    // loses its mask and gets the unselected icon, and the reverse.
                    holder.maskView.setVisibility(selectedIndex >= 0 ? View.INVISIBLE : View.VISIBLE);
                    holder.checkImage.setImageDrawable(ContextCompat.getDrawable(context,
                            selectedIndex >= 0 ? R.drawable.btn_unselected : R.drawable.btn_selected));
                    toggleSelection(media);
                }
                // Called after every accepted tap with the live list, not a copy.
                selectListener.onItemClick(view, media, selectedMedia);
            }
        });
    }

    // A video is always selected alone; selecting an image drops a selected video
    public void toggleSelection(Media media) {
        if (media.mediaType == 3) {
            // The whole selection is replaced, so tapping the same video again keeps it
            // selected.
            selectedMedia.clear();
            selectedMedia.add(media);
        } else {
            if ( selectedMedia.size() > 0 && selectedMedia.get(0).mediaType == 3) {
                selectedMedia.clear();
            }
            // The index is looked up after any clear, so in that case the image is added rather
            // than removed.
            int selectedIndex = indexOfSelected(media);
            if ( selectedIndex != -1) {
                // Removes by position, which drops the stored entry even when it is a different
                // Media object with the same path.
                selectedMedia.remove(selectedIndex);
            } else {
                selectedMedia.add(media);
            }
        }
    }

    /**
     * Items match by equals on path, so distinct Media objects with equal paths count as the same.
     * Returns -1 when there is no match.
     */
    public int indexOfSelected(Media media) {
        if ( selectedMedia.size() <= 0) {
            return -1;
        }
        for( int i = 0; i < selectedMedia.size(); i++) {
            if ( selectedMedia.get(i).path.equals(media.path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null argument keeps the current list, but every row is still rebound.
     */
    public void setSelectedMedia(ArrayList<Media> selectedMedia) {
        if ( selectedMedia != null ) {
            this.selectedMedia = selectedMedia;
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the source list and rebinds every row; the selection is left unchanged.
     */
    public void setMediaList(ArrayList<Media> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    public void setOnMediaSelectListener(OnMediaSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Returns the live list, so changes made through it appear at the next bind.
     */
    public ArrayList<Media> getSelectedMedia() {
        return selectedMedia;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

}
