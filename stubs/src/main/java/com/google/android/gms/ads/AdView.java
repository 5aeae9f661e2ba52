// Stand-in for Google Mobile Ads' banner view: the ad network can't be reached here. It shows an
// empty space of its ad size; a load reports by the device's network, and a click reports leaving
// the application.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adListener != null) {
					adListener.onAdLeftApplication();
				}
			}
		});
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the room of its ad size, where it has one.
		if (adSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(adSize.getWidthInPixels(getContext()), widthMeasureSpec), adSize.getHeightInPixels(getContext()));
		}
	}

	public void loadAd(AdRequest request) {
		// Needs no ad size or unit id, unlike the real AdView, which throws when either is unset.
		if (adListener != null) {
			adListener.reportLoad(getContext());
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
