/*
 * Shows one page of a guide: the "flag" argument picks one of three images, and only the third
 * page reacts to clicks. Clicking it records that the guide has been seen and moves on to the main
 * screen.
 */
package com.jaldalin.constellation.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.Configuration;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.presenter.BasePresenter;
import com.jaldalin.constellation.view.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class GuidanceFragment extends BaseFragment {

    private int flag;
    private ImageView imageView;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_guidance;
    }

    @Override
    protected void init(View rootView) {
        // Arguments must be set before init runs. A missing "flag" key reads as 0, which shows the
        // first image.
        flag = getArguments().getInt("flag");
        imageView = (ImageView) rootView.findViewById(R.id.fragment_guidance_iv);
        // Any value other than 0, 1 or 2 leaves the image view as it was inflated, with no click
        // handling.
        switch (flag)
        {
            case 0:
                imageView.setImageResource(R.drawable.guidance01);
                break;
            case 1:
                imageView.setImageResource(R.drawable.guidance02);
                break;
            case 2:
                imageView.setImageResource(R.drawable.guidance03);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("first", String.valueOf(1));
                        // Passes the map, holding "first" = "1", to the preference helper under
                        // the first-login key before the screen changes.
                        AppUtil.getInstance().saveToShareRefrence(Configuration.SP_FIRSTLOGIN, map);

                        Intent intent = new Intent(getContext(), MainActivity.class);
                        getContext().startActivity(intent);
                        // Finishing the host after starting MainActivity removes the guide from
                        // the back stack.
                        getActivity().finish();
                    }
                });
                break;
        }
    }
}
