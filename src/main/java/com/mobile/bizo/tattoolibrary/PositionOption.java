/*
 * Effect option that saves a 3x3 Matrix as nine comma-separated floats under "position" and
 * replays it by handing itself to the view's applySnapshot.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Matrix;

public final class PositionOption extends EffectOption {
	private Matrix matrix;

	public PositionOption(Matrix matrix) {
		this.matrix = matrix;
	}

	public PositionOption(String saveString) {
		super();
		String values = stripPrefix(saveString);

		if (values != null) {
			// Each token becomes one matrix entry, in the same order getValueString wrote them.
			String[] split = values.split(",");

			float[] tab = new float[split.length];
			for (int i = 0; i < split.length; i++) {
				tab[i] = Float.parseFloat(split[i]);
			}

			matrix = new Matrix();
			matrix.setValues(tab);
		}
	}

	@Override
	protected String getValueString() {
		if (matrix != null) {
			// Matrix.getValues fills all nine entries, so the identity matrix saves as
			// "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0".
			float[] values = new float[9];
			matrix.getValues(values);
			StringBuilder builder = new StringBuilder();

			for (int i = 0; i < values.length; i++) {
				builder.append(values[i]).append(",");
			}

			// remove last comma
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}

			return builder.toString();
		} else {
			// With no matrix there is no value text, and toSavedString then yields
			// "position=null".
			return null;
		}
	}

	@Override
	protected String getName() {
		return "position";
	}

	@Override
	public int getLabelResId() {
		return 2131361972;
	}

	@Override
	public void applyTo(EffectView effectView) {
		effectView.applySnapshot(this);
	}

	/**
	 * Returns the held matrix itself, so any change made to it also changes this option.
	 */
	public Matrix getMatrix() {
		return matrix;
	}
}
