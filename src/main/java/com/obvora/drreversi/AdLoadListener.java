package com.obvora.drreversi;

import com.google.android.gms.ads.AdListener;

/**
 * bHasAd is only ever set, never reset, in this class. Open and close events are ignored.
 */
public class AdLoadListener extends AdListener
{
	public boolean bHasAd;

	public AdLoadListener() {
		bHasAd=false;
	}

	// Called to notify that an ad request resulted in an ad being received.
	@Override
	public void onAdLoaded()
	{
		bHasAd=true;
	}
	
	// Called to notify that the user triggered an action such as
	// touching an ad within the application. A ad click is about to occur.
	@Override
	public void onAdOpened()
	{
		;
	}

	// Called to notify that the user is about to be returned to the
	// application from a full screen ad.
	@Override
	public void onAdClosed()
	{
		;
	}

}
