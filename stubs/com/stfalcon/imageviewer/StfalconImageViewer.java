// Stand-in for StfalconImageViewer: a full-screen dialog with the images side by side in a horizontal scroll,
// each loaded into its ImageView by the caller's loader, scrolled to the start position; scrolling to another image
// calls the image change listener.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.List;

public class StfalconImageViewer<T> {
    public interface ImageLoader<T> { void loadImage(ImageView imageView, T image); }
    public interface OnImageChangeListener { void onImageChange(int position); }

    private final Dialog dialog;

    private StfalconImageViewer(Builder<T> builder) {
        Context context = builder.context;
        LinearLayout row = new LinearLayout(context);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        for (T image : builder.images) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            builder.loader.loadImage(view, image);
            row.addView(view, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A plain scrolling row with no page snapping, pinch zoom or swipe-to-dismiss, all of
        // which the library's viewer offers.
        HorizontalScrollView pager = new HorizontalScrollView(context) {
            private int page = builder.startPosition;

            @Override
            protected void onScrollChanged(int x, int y, int oldX, int oldY) {
                super.onScrollChanged(x, y, oldX, oldY);
                int now = (x + width / 2) / width;
                if (now != page && builder.imageChangeListener != null) builder.imageChangeListener.onImageChange(now);
                page = now;
            }
        };
        pager.setBackgroundColor(Color.BLACK);
        pager.addView(row);
        pager.post(() -> pager.scrollTo(builder.startPosition * width, 0));
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(pager);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    // The transition is not animated.
    public void updateTransitionImage(ImageView imageView) {}

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> loader;
        private int startPosition;
        private OnImageChangeListener imageChangeListener;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.loader = imageLoader;
        }

        public Builder<T> withStartPosition(int position) { startPosition = position; return this; }
        /**
         * The view is ignored, so opening is not animated from it as it is in the library.
         */
        public Builder<T> withTransitionFrom(ImageView imageView) { return this; }
        public Builder<T> withImageChangeListener(OnImageChangeListener listener) { imageChangeListener = listener; return this; }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.show();
            return viewer;
        }
    }
}
