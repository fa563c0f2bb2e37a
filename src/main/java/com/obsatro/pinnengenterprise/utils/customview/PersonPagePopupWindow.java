package com.obsatro.pinnengenterprise.utils.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obsatro.pinnengenterprise.R;

/**
 * The avatar's source chooser: album, camera or cancel; the listener gets the button's click.
 * It holds its PopupWindow, so that showAtLocation takes only a View.
 */
public class PersonPagePopupWindow {
    private final PopupWindow window;

    public PersonPagePopupWindow(Activity activity, View.OnClickListener listener) {
        View content = activity.getLayoutInflater().inflate(R.layout.popup_person_page, null);
        // One listener serves all three buttons and tells them apart by view id; the window is
        // closed only through dismiss.
        content.findViewById(R.id.bt_pop_album).setOnClickListener(listener);
        content.findViewById(R.id.bt_pop_camera).setOnClickListener(listener);
        content.findViewById(R.id.bt_pop_cancel).setOnClickListener(listener);
        // The last argument makes it focusable, so it takes key input such as Back.
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets touches outside close it.
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
