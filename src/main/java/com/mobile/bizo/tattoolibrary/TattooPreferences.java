/*
 * Persists the state of one tattoo in its own SharedPreferences file, chosen by the index, using
 * synchronous commits. Plain attributes are single keys read back by getters that throw when the
 * key was never saved. Erase operations form an append-only log of numbered path entries.
 * restoreErases replays that log into a TattooEditor in order and sets pathCount so later appends
 * continue after the last entry.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.support.v4.content.ExternalContentHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class TattooPreferences {
	private final Context context;
	private final int index;
	/**
	 * -1 means no path entries are known; on a fresh instance call restoreErases before appending,
	 * or numbering restarts at path0 and overwrites saved entries.
	 */
	private int pathCount = -1;
	/**
	 * Scratch buffer reused by matrixToString on every call.
	 */
	private float[] matrixValues = new float[9];

	public TattooPreferences(Context context, int index) {
		this.context = context;
		this.index = index;
	}

	private SharedPreferences getPrefs() {
		// Each index gets its own file (tattoo0, tattoo1 and so on), so instances with different
		// indexes keep separate keys.
		return context.getSharedPreferences("tattoo" + index, Context.MODE_PRIVATE);
	}

	public void clear(){
		getPrefs().edit().clear().commit();
		// Reset so the next append after clearing writes path0 again.
		pathCount = -1;
	}

	public boolean saveName(String name) {
		return getPrefs().edit().putString("name", name).commit();
	}

	public boolean saveRestoreKey(String restoreKey) {
		return getPrefs().edit().putString("restoreKey", restoreKey).commit();
	}

	public boolean saveColored(boolean isColored) {
		return getPrefs().edit().putBoolean("isColored", isColored).commit();
	}

	public boolean saveMatrix(Matrix matrix) {
		return getPrefs().edit().putString("matrix", matrixToString(matrix)).commit();
	}

	/**
	 * Writes the nine matrix values comma-separated, e.g. the identity as
	 * 1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0; a null matrix yields null.
	 */
	private String matrixToString(Matrix matrix) {
		if (matrix != null) {
			matrix.getValues(matrixValues);
			StringBuilder builder = new StringBuilder();

			for (float value : matrixValues) {
				builder.append(value).append(",");
			}

			// remove last comma
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}

			return builder.toString();
		} else {
			return null;
		}
	}

	public boolean saveTransparency(float transparency) {
		return getPrefs().edit().putFloat("transparency", transparency).commit();
	}

	public boolean saveHeight(float height) {
		return getPrefs().edit().putFloat("height", height).commit();
	}

	public boolean saveWidth(float width) {
		return getPrefs().edit().putFloat("width", width).commit();
	}

	public boolean saveMulColor(int mulColor) {
		return getPrefs().edit().putInt("mulColor", mulColor).commit();
	}

	public boolean saveAddColor(int addColor) {
		return getPrefs().edit().putInt("addColor", addColor).commit();
	}

	public boolean saveContrast(float contrast) {
		return getPrefs().edit().putFloat("contrast", contrast).commit();
	}

	public boolean saveBrightness(float brightness) {
		return getPrefs().edit().putFloat("brightness", brightness).commit();
	}

	public boolean saveBlur(float blurRadius) {
		return getPrefs().edit().putFloat("blur", blurRadius).commit();
	}

	public boolean saveMode(Mode mode) {
		// Only the mode's numeric id is stored; getMode maps it back through Mode.fromId.
		return getPrefs().edit().putInt("mode", mode.getId()).commit();
	}

	public boolean saveUndoList(List<EffectOption> undoList){
		return getPrefs().edit().putString("undoList", ExternalContentHelper.saveUndoList(undoList)).commit();
	}

	// Erase operations are stored as numbered "path" entries and replayed in order
	private boolean appendPath(String value) {
		// Incremented before writing, so the first entry is path0.
		pathCount++;
		return getPrefs().edit().putString("path" + pathCount, value).commit();
	}

	public boolean saveUndoErase() {
		return appendPath("undoErase");
	}

	public boolean saveErase() {
		return appendPath("saveErase");
	}

	public boolean saveErasePoint(float x, float y, float radius) {
		// Locale.US keeps the decimal point a dot, so x=12.5, y=30, r=8 is stored as
		// erase;12.500000,30.000000,8.000000 and parses back with Float.parseFloat.
		return appendPath(String.format(Locale.US, "%s;%f,%f,%f", "erase", x, y, radius));
	}

	public boolean clearErases() {
		return appendPath("clearErases");
	}

	public boolean saveTransformAll(Matrix matrix) {
		return appendPath(String.format(Locale.US, "%s;%s", "transformAllPaths", matrixToString(matrix)));
	}

	/**
	 * Every getter except getMatrix calls this first, so reading a never-saved key throws
	 * IllegalArgumentException instead of returning the getter's fallback.
	 */
	private void requireKey(String key) {
		if (!getPrefs().contains(key)) {
			throw new IllegalArgumentException();
		}
	}

	public String getName() {
		requireKey("name");
		return getPrefs().getString("name", null);
	}

	public String getRestoreKey() {
		requireKey("restoreKey");
		return getPrefs().getString("restoreKey", null);
	}

	public boolean isColored() {
		requireKey("isColored");
		return getPrefs().getBoolean("isColored", false);
	}

	/**
	 * Unlike the other getters, a missing matrix key returns null instead of throwing.
	 */
	public Matrix getMatrix() {
		String data = getPrefs().getString("matrix", null);

		return parseMatrix(data);
	}

	/**
	 * Inverse of matrixToString: splits on commas and passes the parsed floats to
	 * Matrix.setValues.
	 */
	private static Matrix parseMatrix(String data) {
		if (data != null) {
			String[] split = data.split(",");

			float[] tab = new float[split.length];
			for (int i = 0; i < split.length; i++) {
				tab[i] = Float.parseFloat(split[i]);
			}

			Matrix matrix = new Matrix();
			matrix.setValues(tab);
			return matrix;
		} else {
			return null;
		}
	}

	public float getTransparency() {
		requireKey("transparency");
		return getPrefs().getFloat("transparency", 0.8f);
	}

	public float getHeight() {
		requireKey("height");
		return getPrefs().getFloat("height", 1.0f);
	}

	public float getWidth() {
		requireKey("width");
		return getPrefs().getFloat("width", 1.0f);
	}

	public int getMulColor() {
		requireKey("mulColor");
		return getPrefs().getInt("mulColor", 0xFFFFFFFF);
	}

	public int getAddColor() {
		requireKey("addColor");
		return getPrefs().getInt("addColor", 0xFF000000);
	}

	public float getContrast() {
		requireKey("contrast");
		return getPrefs().getFloat("contrast", 1.0f);
	}

	public float getBrightness() {
		requireKey("brightness");
		return getPrefs().getFloat("brightness", 0.0f);
	}

	public float getBlur() {
		requireKey("blur");
		return getPrefs().getFloat("blur", 0.01f);
	}

	public Mode getMode() {
		requireKey("mode");
		return Mode.fromId(getPrefs().getInt("mode", -1));
	}

	public LinkedList<EffectOption> getUndoList(){
		requireKey("undoList");
		return ExternalContentHelper.restoreUndoList(getPrefs().getString("undoList", ""));
	}

	/**
	 * Replays path0, path1 and onward in order until the first missing index; e.g. with path0 to
	 * path4 saved the loop stops at index 5 and pathCount becomes 4, so the next append writes
	 * path5.
	 */
	public void restoreErases(TattooEditor tattooEditor) {
		String nextPath;
		int index = 0;

		nextPath = getPrefs().getString("path" + index, null);
		while (nextPath != null) {

			// Commands without an argument contain no ';', so only split[0] exists for them.
			String[] split = nextPath.split(";");
			String command = split[0];

			if (command.equals("erase")) {
				String[] values = split[1].split(",");
				tattooEditor.addCirclePath(Float.parseFloat(values[0]), Float.parseFloat(values[1]),
						Float.parseFloat(values[2]));
			} else if (command.equals("undoErase")) {
				tattooEditor.undoPath();
			} else if (command.equals("saveErase")) {
				tattooEditor.pushPath();
			} else if (command.equals("clearErases")) {
				tattooEditor.clearPaths();
			} else if (command.equals("transformAllPaths")) {
				tattooEditor.transformPaths(parseMatrix(split[1]));
			}

			// Unrecognised commands are skipped but still counted.
			index++;
			nextPath = getPrefs().getString("path" + index, null);
		}

		pathCount = index - 1;
	}
}
