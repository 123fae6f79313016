/*
 * Builds and controls a side drawer that lists editing and menu options. A fixed catalogue of
 * option elements is copied into a mutable list and handed to an adapter. applyFilter then clears
 * and refills that same list from the catalogue and notifies the adapter. The drawer panel is
 * sized from the screen width once, in the constructor. show and hide only open or close that
 * panel inside the supplied drawer layout.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.bizo.widget.TextSizeAdjuster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OptionsDrawer {
    /**
     * Master list in display order: upper-row actions, then one separator entry with zero text and
     * icon ids, then the lower-row menu actions.
     */
    private static final OptionElement[] options = {
            new OptionElement(R.string.editLayers, R.drawable.layers_button,
                    OptionElement.OptionType.LAYERS, OptionElement.SupportedLayers.BOTH,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.addTattoo, R.drawable.tattoo_button,
                    OptionElement.OptionType.ADD_TATTOO, OptionElement.SupportedLayers.BOTH,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editTattooOpacity, R.drawable.opacity_button,
                    OptionElement.OptionType.OPACITY, OptionElement.SupportedLayers.TATTOO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editTattooHeight, R.drawable.height_button,
                    OptionElement.OptionType.HEIGHT, OptionElement.SupportedLayers.TATTOO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editTattooWidth, R.drawable.width_button,
                    OptionElement.OptionType.WIDTH, OptionElement.SupportedLayers.TATTOO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editTattooFlipHorizontal, R.drawable.flip_button,
                    OptionElement.OptionType.FLIP_HORIZONTAL, OptionElement.SupportedLayers.TATTOO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editTattooFlipVertical, R.drawable.vertical_flip_button,
                    OptionElement.OptionType.FLIP_VERTICAL, OptionElement.SupportedLayers.TATTOO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editTattooColor, R.drawable.color_blind_button,
                    OptionElement.OptionType.COLOR, OptionElement.SupportedLayers.TATTOO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editTattooContrast, R.drawable.contrast_button,
                    OptionElement.OptionType.CONTRAST, OptionElement.SupportedLayers.TATTOO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editTattooBrightness, R.drawable.brightness_button,
                    OptionElement.OptionType.BRIGHTNESS, OptionElement.SupportedLayers.TATTOO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editTattooReset, R.drawable.overlay_button,
                    OptionElement.OptionType.RESET, OptionElement.SupportedLayers.TATTOO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editBackgroundRotateCCW, R.drawable.rotate_ccw_button,
                    OptionElement.OptionType.ROTATE_CCW, OptionElement.SupportedLayers.PHOTO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(R.string.editBackgroundRotateCW, R.drawable.rotate_cw_button,
                    OptionElement.OptionType.ROTATE_CW, OptionElement.SupportedLayers.PHOTO,
                    OptionElement.LayoutType.UPPER_ROW),

            new OptionElement(0, 0, OptionElement.OptionType.SEPARATOR, OptionElement.SupportedLayers.BOTH,
                    OptionElement.LayoutType.SEPARATOR),

            new OptionElement(R.string.mainMenu, R.drawable.menu_button,
                    OptionElement.OptionType.MENU, OptionElement.SupportedLayers.BOTH,
                    OptionElement.LayoutType.LOWER_ROW),

            new OptionElement(R.string.rateMenu, R.drawable.rate_button,
                    OptionElement.OptionType.RATE, OptionElement.SupportedLayers.BOTH,
                    OptionElement.LayoutType.LOWER_ROW),

            new OptionElement(R.string.shareMenu, R.drawable.share_button,
                    OptionElement.OptionType.SHARE, OptionElement.SupportedLayers.BOTH,
                    OptionElement.LayoutType.LOWER_ROW)};

    private final DrawerLayout drawerLayout;
    private ViewGroup container;

    private ListView listView;

    /**
     * Displayed subset handed to the adapter; applyFilter clears and refills this same list rather
     * than assigning a new one.
     */
    private List elements;

    private TextSizeAdjuster sizer;

    private OptionsAdapter adapter;

    public OptionsDrawer(Context ctx, DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;

        // Both views are looked up inside the drawer layout, so it must contain the optionsDrawer
        // and optionsList ids, or the calls below fail on null.
        container = (ViewGroup) drawerLayout.findViewById(R.id.optionsDrawer);

        listView = (ListView) drawerLayout.findViewById(R.id.optionsList);

        // Starts unfiltered, with every catalogue entry shown. The copy into a new ArrayList makes
        // the list resizable, which Arrays.asList alone is not.
        elements = new ArrayList(Arrays.asList(options));
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) container.getLayoutParams();
        // The panel is 40% of the screen width; a 1080 px screen gives a 432 px drawer, and the
        // cast drops any fraction.
        params.width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.4F);
        container.setLayoutParams(params);

        sizer = new TextSizeAdjuster();
        adapter = new OptionsAdapter(ctx, sizer, elements);
        listView.setAdapter(adapter);
    }

    public final void show() {
        drawerLayout.openDrawer(container);
    }

    public final void hide() {
        drawerLayout.closeDrawer(container);
    }

    public final ListView getListView() {
        return listView;
    }

    public final void applyFilter(OptionFilter filter) {
        // Resets the shared sizer's maximum text size to 50 before the rows for the new set are
        // bound.
        sizer.setMaxTextSize(50.0F);
        elements.clear();
        // Filters do not stack because each call reads the master catalogue, not the current list.
        // Accepted entries keep catalogue order, and a filter that rejects everything leaves the
        // list empty.
        for (OptionElement option : options) {
            if (filter.accepts(option)) {
                elements.add(option);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * An OPACITY entry (TATTOO only) passes for TATTOO but not for PHOTO, while MENU (BOTH) passes
     * for either layer.
     */
    public static boolean isSupported(OptionElement element, OptionElement.SupportedLayers layer) {
        return element.supportedLayers == OptionElement.SupportedLayers.BOTH || element.supportedLayers == layer;
    }
}
