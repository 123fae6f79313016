/*
 * Builds the manager's full category list on whatever thread runs it. It starts from the
 * categories the manager loads, then merges each group of downloaded tattoos into the category
 * with the same id, creating that category when none exists. Each merged category is re-sorted
 * with the manager's comparator. Finally, a promotion category is made from the finished list and
 * placed first before the list is published to the manager.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Fills PicturesManager.pictures: the categories in the assets, the downloaded extra tattoos (added to the
 * category of the same name, or to a new one) and, first, the promotion category.
 */
final class PicturesLoadRunnable implements Runnable {
	private final PicturesManager manager;

	PicturesLoadRunnable(PicturesManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		Context context = manager.context;
		List categories = manager.loadCategories();

		// Extras arrive as a map from category id to that category's tattoo files.
		Map<String, ArrayList<FilePicture>> extraTattoos = new ExtraTattoosContentHelper().groupTattoosByCategory((Application) context.getApplicationContext());
		for (Map.Entry<String, ArrayList<FilePicture>> entry : extraTattoos.entrySet()) {
			GalleryCategory category = findCategory(categories, entry.getKey());
			if (category == null) {
				// An unknown id such as "animals" looks up a string and a drawable both named
				// category_animals; getIdentifier returns 0 when either resource is missing.
				String resName = "category_" + entry.getKey();
				category = new GalleryCategory(entry.getKey(), context.getResources().getIdentifier(resName, "string", context.getPackageName()),
						context.getResources().getIdentifier(resName, "drawable", context.getPackageName()));
				categories.add(category);
			}
			TattooManager.markNewTattooInstallDates(context, entry.getValue());

			// Arrays.asList is fixed size, so it is copied into an ArrayList before the extras are
			// appended.
			List pictures = new ArrayList(Arrays.asList(category.getPictures()));
			pictures.addAll(entry.getValue());
			// Re-sorting the merged list places extras among the existing pictures by the
			// manager's order instead of leaving them at the end.
			Collections.sort(pictures, manager.comparator);
			category.setPictures((ThumbnailLoader[]) pictures.toArray(new ThumbnailLoader[pictures.size()]));
		}

		// Built only after all merges, so the promotion category is derived from the complete
		// list.
		categories.add(0, PicturesManager.createPromotionCategory(manager, categories));
		// Assigned last, so manager.pictures changes once, from the old value to the finished
		// list, never to a half-built one.
		manager.pictures = categories;
	}

	private static GalleryCategory findCategory(List categories, String id) {
		// First category whose id equals the key wins; null means a new category must be made.
		for (Object category : categories) {
			if (((GalleryCategory) category).getId().equals(id)) {
				return (GalleryCategory) category;
			}
		}
		return null;
	}
}
