/*
 * Base overlay layout for toasts on a picture. It holds the toast item views and a grid manager.
 * Most public methods forward straight to that manager, while click, selection and hiding act on
 * the item views directly. Subclasses must fill mToastItems and mGridManager in init, because
 * every other method dereferences them.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.ui.util.AbsTusoGridManager;

import java.util.List;

public abstract class AbsTusoMask extends RelativeLayout {

    protected static final int MaxToastShowItemCount = 5;

    protected Context ctx;

    protected List<ToastItemView> mToastItems;
    protected AbsTusoGridManager mGridManager;

    /**
     * Every constructor calls this before the subclass's own field initializers run. A value
     * stored here in a subclass field that has a declaration initializer is overwritten once the
     * subclass constructor continues.
     */
    abstract protected void init(Context context);

    public AbsTusoMask(Context context) {
        super(context);
        init(context);
    }

    public AbsTusoMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsTusoMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnTusoItemClick(final ToastItemView.OnTusoItemClick listener) {
        for (ToastItemView item : mToastItems) {
            item.setClickListenner(listener);
        }
    }

    public void setHeaderHeightAndPicture(int height, ComicsPicture picture) {
        LogUtils.d("height = " + height);
        mGridManager.setHeaderHeightAndPicture(height, picture);
    }

    public void setToasts(List<Toast> mToasts) {
        mGridManager.setToasts(mToasts);
    }

    public List<Toast> getToasts() {
        return mGridManager.getToasts();
    }

    public void setPictureTop(int pictureTop) {
        mGridManager.setTop(pictureTop);
    }

    public void addToast(Toast mToast) {
        // Every single add is followed by resetGrid(false), so adding many toasts repeats that
        // reset once per toast.
        mGridManager.addToast(mToast);
        mGridManager.resetGrid(false);
    }

    public void cleanTuso() {
        mGridManager.cleanTusoPoints();
        for (ToastItemView item : mToastItems) {
            // INVISIBLE rather than GONE keeps each item's layout space when the items are hidden.
            item.setVisibility(View.INVISIBLE);
        }
    }

    public void setToastItemViewsState(View view) {
        for (ToastItemView v : mToastItems) {
            // Selection is exclusive: only the item equal to view is selected, and a view that is
            // not one of the items deselects them all.
            v.setSelectState(v.equals(view));
        }
    }

    public Toast getExistingToast(Toast toast) {
        return mGridManager.getExistingToast(toast);
    }

    public void setShowToast(boolean isShow) {
        mGridManager.setShowToast(isShow);
    }

    public void reset(boolean isClean) {
        mGridManager.resetGrid(isClean);
    }

}
