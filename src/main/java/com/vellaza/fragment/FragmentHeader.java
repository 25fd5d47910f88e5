/*
 * Shows one drawable as a square header image with a tinted shadow. The drawable id comes from the
 * "imgRes" argument, and the side length comes from the screen width.
 */
package com.vellaza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import carbon.widget.ImageView;

import com.vellaza.R;
import com.vellaza.utility.Utility;

public class FragmentHeader extends BaseFragnent {

    private ImageView imgHeader;
    private int imgRes;
    private int finalHeightWidth = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be given arguments that contain "imgRes" before it is created, because
        // getArguments() is used without a null check.
        imgRes = getArguments().getInt("imgRes");

        int imageWidth = Utility.getScreenWidth(getActivity());
        // Side = width - (width/4*2 + 10dp), using integer division. For 1080px, with 10dp as
        // 30px: 270*2 = 540, plus 30 = 570, which gives 510px.
        finalHeightWidth = imageWidth - (imageWidth / 4 * 2 + Utility.convertDpToPixel(10, getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_header, container, false);
        imgHeader = rootView.findViewById(R.id.imgHeader);
        // The size is computed in onCreate, which runs before onCreateView, so it is ready here.
        imgHeader.getLayoutParams().height = finalHeightWidth;
        imgHeader.getLayoutParams().width = finalHeightWidth;
        imgHeader.setImageResource(imgRes);
        imgHeader.setElevationShadowColor(ContextCompat.getColor(getActivity(), R.color.image_pager_shadow));
        return rootView;
    }
}
