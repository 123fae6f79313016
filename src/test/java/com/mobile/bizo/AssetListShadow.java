package com.mobile.bizo;

import android.content.res.AssetManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host fix: Robolectric's AssetManager.list(dir) returns every file below dir as a relative path
 * ("01_tribal/free/1_x.png"), where Android returns the names of dir's direct children ("01_tribal").
 * The tattoo library reads categories from that listing. Registered for every test in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class AssetListShadow extends ShadowArscAssetManager14
{
	@Implementation(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
	protected static String[] nativeList(long ptr, String path) throws IOException
	{
		// The real listing first, with nested paths.
		String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
		// A missing folder stays null, as before.
		if (all == null)
		{
			return null;
		}
		// Drops repeats and keeps the first-seen order: "01_tribal/free/1_x.png" and
		// "01_tribal/free/2_x.png" give a single "01_tribal".
		Set<String> children = new LinkedHashSet<String>();
		for (String name : all)
		{
			// A name without '/' is already a direct child.
			int slash = name.indexOf('/');
			children.add(slash < 0 ? name : name.substring(0, slash));
		}
		return children.toArray(new String[children.size()]);
	}
}
