/*
 * Shows short toasts and stacks ToastItemView overlays filled with Toast beans, plus helpers for
 * face icons, login state and dp conversion. Static fields hold the layout state: the live stack
 * keeps a running top offset and slot index across calls, wrapping after five slots, while the
 * detail layout rebuilds one page of up to five each call. Both index the views list up to slot
 * four, so it needs at least five views.
 */
package com.bridaria.todayhot.utils;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.github.johnpersano.supertoasts.SuperToast;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.ui.view.ToastItemView;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ToastHelper {
    public static void toastNetworkError() {
        SuperToast toast = new SuperToast(App.getAppContext());
        toast.setText(App.getAppContext().getResources().getString(R.string.error_msg_network_issue));
        toast.setDuration(SuperToast.Duration.VERY_SHORT);
        toast.show();
    }

    public static void toastMessage(String msg) {
        SuperToast toast = new SuperToast(App.getAppContext());
        toast.setText(msg);
        toast.setDuration(SuperToast.Duration.VERY_SHORT);
        toast.show();
    }

    /**
     * Top offset in pixels for the next live slot; it grows by each placed view's measured height
     * and returns to 60dp on reset. It is computed at class load, so the App context must exist by
     * then.
     */
    private static int currentTusoY = DpToPixel(60);
    private static int currentTusoIndex = 0;
    /**
     * Calls from other threads are posted to the main looper because views may only be changed
     * there, so the shared index and offset are read when the post runs.
     */
    public static void adjustToastViewItems(final List<ToastItemView> views, final List<Toast> toasts) {
        if (Looper.myLooper() != Looper.getMainLooper()){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adjustToastItems(views, toasts);
                }
            });
        }else{
            adjustToastItems(views, toasts);
        }
    }

    private static void adjustToastItems(List<ToastItemView> views, List<Toast> toasts) {
        if(toasts != null) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(App.getAppContext(), R.anim.fade_in);
            // Makes slots 0 through the current index visible, fading in any that were hidden, so
            // earlier slots of the cycle stay shown.
            for(int i = 0; i <= currentTusoIndex; i ++){
                ToastItemView view = views.get(i);
                if(view.getVisibility() != View.VISIBLE){
                    view.setVisibility(View.VISIBLE);
                    view.startAnimation(fadeInAnimation);
                }
            }
            // Slot 0 starts a new cycle: every view is hidden and the offset returns to 60dp, so a
            // slot just faded in above is hidden again and then shown below without the fade.
            if(currentTusoIndex == 0){
                resetTusoPlay(views);
            }
            ToastItemView view =  views.get(currentTusoIndex);
            view.setToastList(toasts);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each slot sits below the previous heights plus 10dp per index; at density 2, slot 0
            // is at 120px, and if it measures 80px, slot 1 goes to 120+80+20 = 220px.
            params.topMargin = currentTusoY + currentTusoIndex * DpToPixel(10);
            params.leftMargin = DpToPixel(10);
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);

            view.setSelectState(false);
            // Unspecified specs give the view's natural height before layout, which feeds the next
            // slot's offset.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            currentTusoY += view.getMeasuredHeight();
            // After slot 4 the index wraps to 0, so the sixth call resets and reuses the stack.
            currentTusoIndex = (currentTusoIndex + 1) % 5;
        }
    }

    public static void resetTusoPlay(List<ToastItemView> views){
        for(ToastItemView view : views){
            view.setVisibility(View.INVISIBLE);
        }
        currentTusoIndex = 0;
        currentTusoY = DpToPixel(60);
    }

    private static int tusoDetailCurrentTusoY = DpToPixel(60);
    private static int tusoDetailCurrentIdx = 0;
    public static void resetTusoDetailPlay(List<ToastItemView> views){
        for(ToastItemView view : views){
            view.setVisibility(View.INVISIBLE);
        }
        tusoDetailCurrentIdx= 0;
        tusoDetailCurrentTusoY = DpToPixel(60);
    }
    /**
     * Hides all views and restarts at slot 0 on every call, then shows page pageIdx with one Toast
     * per view, highlighting the one whose overall index equals focusIdx.
     */
    public static void adjustTusoDetailToastViewItems(final List<ToastItemView> views, final List<Toast> toasts, int pageIdx, int focusIdx){
        if(toasts != null) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(App.getAppContext(), R.anim.fade_in);
            resetTusoDetailPlay(views);
            // Both bounds are clipped to the list size: with 12 toasts, page 2 covers indexes 10
            // and 11, and page 3 shows nothing.
            for(int i = Math.min(pageIdx * 5, toasts.size()) ; i < Math.min((pageIdx + 1) * 5, toasts.size()); i ++) {
                ToastItemView view = views.get(tusoDetailCurrentIdx);
                List<Toast> theToasts = new ArrayList<>();
                theToasts.add(toasts.get(i));
                view.setToastList(theToasts);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = tusoDetailCurrentTusoY + tusoDetailCurrentIdx * DpToPixel(10);
                params.leftMargin = DpToPixel(10);
                view.setLayoutParams(params);
                if (view.getVisibility() != View.VISIBLE){
                    view.setVisibility(View.VISIBLE);
                    view.startAnimation(fadeInAnimation);
                }
                view.setSelectState(i  == focusIdx);
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);
                tusoDetailCurrentTusoY += view.getMeasuredHeight();
                tusoDetailCurrentIdx = (tusoDetailCurrentIdx + 1) % 5;
            }
        }
    }

    private static int currentFaceIndex = 0;
    /**
     * Returns face1 to face7 in turn across calls, so the eighth call gives face1 again.
     */
    public static int getFaceIcon(){
        int currentId = R.drawable.face1;
        switch (currentFaceIndex + 1) {
            case 1:
                currentId = R.drawable.face1;
                break;
            case 2:
                currentId = R.drawable.face2;
                break;
            case 3:
                currentId = R.drawable.face3;
                break;
            case 4:
                currentId = R.drawable.face4;
                break;
            case 5:
                currentId = R.drawable.face5;
                break;
            case 6:
                currentId = R.drawable.face6;
                break;
            case 7:
                currentId = R.drawable.face7;
                break;
        }
        currentFaceIndex ++;
        currentFaceIndex = currentFaceIndex % 7;
        return currentId;
    }

    /**
     * Treats the user as logged in when the third-party user id is not empty by
     * StringUtils.isEmpty; the user name is only logged.
     */
    public static boolean hasLogined(){
        LogUtils.d("account : hasLogined " + HttpUtil.getThirdPartyUserId());
        LogUtils.d("account : hasLogined " + HttpUtil.getUserName());
        return !StringUtils.isEmpty(HttpUtil.getThirdPartyUserId());
    }


    /**
     * Scales by screen density: 10dp on a density-3 screen gives 30px, with any fraction dropped
     * by the cast.
     */
    public static int DpToPixel(int dp) {
        Resources r = App.getAppContext().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
}
