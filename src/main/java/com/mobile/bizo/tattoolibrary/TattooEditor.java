package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import java.io.File;
import java.util.LinkedList;

/*
 * Holds the editing state of a tattoo and keeps it in sync with TattooPreferences.
 */
public final class TattooEditor {
    /**
     * RenderScript required section -- start
     */
    private Context context;
    /**
     * blurBitmap is an unblurred copy of bitmap, made on the first blur. Each blur reads this copy
     * and writes into bitmap, so repeated blurs do not stack.
     */
    private Bitmap blurBitmap;
    private RenderScript renderScript;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private ScriptIntrinsicBlur blurScript;
    /**
     * RenderScript required section -- end
     */

    /**
     * Parent class properties
     */
	private int pictureId;
	private String label;
	private Bitmap bitmap;
	private String restoreKey;
	private boolean colored;
    private TattooPreferences store;

    /**
     * Tattoo editor properties
     */
	private Matrix transform;
	private float opacity;
	private float height;
	private float width;
	/**
	 * Each erase path is cumulative, and the last one is the open path. commands is the undo
	 * stack. Both lists are capped at 51 entries.
	 */
	private LinkedList paths = new LinkedList();
	private Mode mode = Mode.MOVE;
	private int mulColor;
	private int addColor;
	private float contrast;
	private float brightness;
	private float blur;
    private LinkedList commands = new LinkedList();
	private Matrix inverseMatrix = new Matrix();
    // while false, setters do not save their values to TattooPreferences
    private boolean restored = true;

	/**
	 * Construct a new tattoo editor from given original tattoo.
	 *
     * @param context - context from which this constructor was called
     * @param pictureId - preferences synchronization id
	 * @param originalTattoo - picture on which editor is built
	 */
	public TattooEditor(Context context, int pictureId, Picture originalTattoo) {
		// restoreKeyOf throws IllegalArgumentException for a picture that is neither an
		// AssetPicture nor a FilePicture.
		this(context, pictureId, originalTattoo.getName(), originalTattoo.getBitmap(), restoreKeyOf(originalTattoo), originalTattoo.isColor());
	}

    /**
     * Construct editor with default parameters. Clears the preferences of the given id and saves
     * the restore key, label and flag into them.
     *
     * @param context - context from which this constructor was called
     * @param pictureId - preferences synchronization id
     * @param label - tattoo title label
     * @param bitmap - main tattoo picture
     * @param restoreKey - key to restore asset or file
     * @param colored - is picture colored
     */
    public TattooEditor(Context context, int pictureId, String label, Bitmap bitmap, String restoreKey, boolean colored) {
        this.context = context;
        this.pictureId = pictureId;
        this.label = label;
        this.bitmap = bitmap;
        this.restoreKey = restoreKey;
        this.colored = colored;
        this.store = new TattooPreferences(context, pictureId);

        // Default parameters:
        this.transform = null;
        // The 0.01 blur default matches the previous value that the restoring constructor compares
        // against.
        this.opacity = 0.8f;
        this.height = 1.0f;
        this.width = 1.0f;
        this.paths.clear();
        this.mulColor = 0xffffffff;
        this.addColor = 0xff000000;
        this.contrast = 1.0f;
        this.brightness = 0.0f;
        this.blur = 0.01f;
        this.commands.clear();

        // This preference clear:
        this.store.clear();

        // The store is cleared first, so no state from an earlier tattoo with the same id remains.
        // The restoring constructor needs the key, name and flag saved here.
        this.store.saveRestoreKey(this.restoreKey);
        this.store.saveName(this.label);
        this.store.saveColored(this.colored);
    }

    /**
     * Restores a tattoo editor from the preferences saved under the given id.
     *
     * @param context - context from which this constructor was called
     * @param pictureId - preferences synchronization id
     * @throws IllegalArgumentException - if restore key is not decodable or if restoreKey doesn't correspond to any
     * bitmap
     */
    public TattooEditor(Context context, int pictureId) {
        // While false, setters and anything else called during the restore do not write back into
        // the store being read.
        this.restored = false;
        this.context = context;
        this.pictureId = pictureId;
        this.store = new TattooPreferences(context, pictureId);
        this.label = this.store.getName();
        this.restoreKey = this.store.getRestoreKey();

        // Keys look like "asset=<asset path>" or "file=<absolute path>", as built by restoreKeyOf.
        // Any other prefix throws.
        if(this.restoreKey.startsWith("asset=")) {
            AssetPicture assetPicture = new AssetPicture(context.getAssets(), this.restoreKey.substring("asset=".length()), "dummyName", true, 0, false, false);
            TattooLoadTask.decodeBitmap(context, assetPicture);
            this.bitmap = assetPicture.getBitmap();
        } else if(this.restoreKey.startsWith("file=")) {
            FilePicture filePicture = new FilePicture(new File(this.restoreKey.substring("file=".length())), "dummyName", true, 0, false, false);
            TattooLoadTask.decodeBitmap(context, filePicture);
            this.bitmap = filePicture.getBitmap();
        } else
            throw new IllegalArgumentException("This restoreKey is not supported");

        // A decode that fails, for example because the file is gone, leaves bitmap null.
        if(this.bitmap == null)
            throw new IllegalArgumentException("Bitmap cannot be restored, probably id is incorrect");

        this.colored = this.store.isColored();

        // This runs before transform and mode are loaded, so they still hold null and MOVE here.
        this.store.restoreErases(this);

        // Restoring state base:
        this.transform = this.store.getMatrix();
        this.opacity = this.store.getTransparency();
        this.height = this.store.getHeight();
        this.width = this.store.getWidth();

        this.mulColor = this.store.getMulColor();
        this.addColor = this.store.getAddColor();
        this.contrast = this.store.getContrast();
        this.brightness = this.store.getBrightness();

        this.blur = this.store.getBlur();
        // The stored blur is compared against the 0.01 default. A stored 0.2 is not applied, while
        // 5.0 is, and the field keeps the stored value either way. Bitmap and context must already
        // be set at this point.
        applyBlur(blur, 0.01f);

        this.mode = this.store.getMode();
        // The saved undo list replaces the empty one.
        this.commands = this.store.getUndoList();

        this.restored = true;
    }

	/**
	 * @return preferences synchronization id
	 */
	public final int getPictureId() {
		return this.pictureId;
	}

    /**
     * @return tattoo title
     */
    public final String getLabel() {
        return this.label;
    }

	/**
	 * @return main tattoo picture
	 */
	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	/**
	 * @return string key to restore tattoo on next start
	 */
	public final String getRestoreKey() {
		return this.restoreKey;
	}

	/**
	 * @return true if the picture is colored
	 */
	public final boolean isColored() {
		return this.colored;
	}

	/**
	 * @return current transform of the tattoo. Null values means default value
	 */
	public final Matrix getTransform() {
		return this.transform;
	}

	/**
	 * Sets transform of the tattoo and calls for saving in preferences
	 * @param transform - new tattoo transform
	 */
	public final void setTransform(Matrix transform) {
		this.transform = transform;
		if(this.restored) this.store.saveMatrix(transform);
	}

	/**
	 * Moves the tattoo by the given offset and calls for saving in preferences
	 */
	public final void moveBy(int dx, int dy) {
		// A null transform means identity and is created on first use. For example, moveBy(10, -5)
		// on null gives a pure translation of (10, -5).
		if(this.transform == null) this.transform = new Matrix();
		this.transform.postTranslate(dx, dy);
		if(this.restored) this.store.saveMatrix(this.transform);
	}

    /**
     * Push Transform command to current commands stack
     */
    public final void pushTransform() {
        // The matrix is copied so that later moveBy calls do not change the pushed command.
        this.pushCommand(new PositionOption(new Matrix(this.transform)));
    }

	/**
	 * @return current opacity of the tattoo
	 */
	public final float getOpacity() {
		return this.opacity;
	}

	/**
	 * Sets opacity if tattoo and calls for saving in preferences
	 * @param opacity - new opacity of the tattoo
	 */
	public final void setOpacity(float opacity) {
		this.opacity = opacity;
        if(this.restored) this.store.saveTransparency(opacity);
	}

    /**
     * Push Opacity command to current commands stack
     */
    public final void pushOpacity() {
        this.pushCommand(new TransparencyOption(this.opacity));
    }

    /**
     * Push vertical flip command to current commands stack
     */
    public final void pushFlipVertical() {
        this.pushCommand(new FlipVerticalOption());
    }

    /**
     * Push horizontal flip command to current commands stack
     */
    public final void pushFlipHorizontal() {
        this.pushCommand(new FlipHorizontalOption());
    }

	/**
	 * @return current height of the tattoo
	 */
	public final float getHeight() {
		return this.height;
	}

	/**
	 * Sets height of the tattoo and calls for saving in preferences
	 * @param height - new height of the tattoo
	 */
	public final void setHeight(float height) {
		this.height = height;
        if(this.restored) this.store.saveHeight(height);
	}

    /**
     * Push Height command to current commands stack
     */
    public final void pushHeight() {
        this.pushCommand(new HeightOption(this.height));
    }

    /**
	 * @return current width of the tattoo
	 */
	public final float getWidth() {
		return this.width;
	}

	/**
	 * Sets width of the tattoo and calls for saving in prefernces
	 * @param width - new width of the tattoo
	 */
	public final void setWidth(float width) {
		this.width = width;
        if(this.restored) this.store.saveWidth(width);
	}

    /**
     * Push Width command to current commands stack
     */
    public final void pushWidth() {
        this.pushCommand(new WidthOption(this.width));
    }

	/**
	 * @return multiply color
	 */
	public final int getMulColor() {
		return this.mulColor;
	}

	/**
	 * @return add color
	 */
	public final int getAddColor() {
		return this.addColor;
	}

	/**
	 * Sets multiply and add colors and calls for saving in preferences
	 * @param multiply - multiply color
	 * @param add - add color
	 */
	public final void setColors(int multiply, int add) {
		this.mulColor = multiply;
		this.addColor = add;
        if(this.restored) {
            this.store.saveMulColor(multiply);
            this.store.saveAddColor(add);
        }
	}

    /**
     * Push Colors command to current commands stack
     */
    public final void pushColors() {
        this.pushCommand(new ColorOption(this.mulColor, this.addColor));
    }

	/**
	 * @return current contrast of the tattoo
	 */
	public final float getContrast() {
		return this.contrast;
	}

	/**
	 * Sets contrast of the tattoo and calls for saving in preferences
	 * @param contrast - new contrast of the tattoo
	 */
	public final void setContrast(float contrast) {
		this.contrast = contrast;
        if(this.restored) this.store.saveContrast(contrast);
	}

    /**
     * Push Contrast command to current commands stack
     */
    public final void pushContrast() {
        this.pushCommand(new ContrastOption(this.contrast));
    }

	/**
	 * @return current brightness of the tattoo
	 */
	public final float getBrightness() {
		return this.brightness;
	}

	/**
	 * Sets brightness of the tattoo and calls for saving in preferences
	 * @param brightness - new brightness of the tattoo
	 */
	public final void setBrightness(float brightness) {
		this.brightness = brightness;
        if(this.restored) this.store.saveBrightness(brightness);
	}

    /**
     * Push Brightness command to current commands stack
     */
    public final void pushBrightness() {
        this.pushCommand(new BrightnessCommand(this.brightness));
    }

	/**
	 * @return current blur of the tattoo
	 */
	public final float getBlur() {
		return this.blur;
	}

	/**
	 * Applies the blur if it differs enough from the current one and calls for saving in preferences
	 * @param blur - new blur of the tattoo
	 */
	public final void setBlur(float blur) {
        // The field changes only when the blur was applied, but the requested value is always
        // saved. With blur 0.01, setBlur(0.2) keeps the field at 0.01 and stores 0.2.
        if(applyBlur(blur, this.blur))
		    this.blur = blur;
        if(this.restored) this.store.saveBlur(blur);
	}

    /**
     * Blurs a copy of the original bitmap into the tattoo bitmap when the radius changed by more than 0.3.
     * @return true if the radius differed enough
     */
    private boolean applyBlur(float current, float previous) {
        boolean differ;
        // Changes of 0.3 or less are ignored. From 1.0, a radius of 1.2 is skipped and 1.4 is
        // applied.
        if(differ = (Math.abs(current-previous) > 0.3f)) {
            if(this.blurBitmap == null) {
                // The copy is made once, from the still unblurred bitmap. If the bitmap has no
                // config, ARGB_8888 is used.
                this.blurBitmap = this.bitmap.copy(this.bitmap.getConfig() != null ? this.bitmap.getConfig() : android.graphics.Bitmap.Config.ARGB_8888, true);
            }
            if(this.blurBitmap != null) {
                try {
                    // The RenderScript objects are created once and reused. The input stays bound
                    // to blurBitmap.
                    if (this.blurBitmap != null && this.renderScript == null) {
                        this.renderScript = RenderScript.create(this.context);
                        this.inputAllocation = Allocation.createFromBitmap(this.renderScript, this.blurBitmap);
                        this.outputAllocation = Allocation.createTyped(this.renderScript, this.inputAllocation.getType());
                        this.blurScript = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));
                        this.blurScript.setInput(this.inputAllocation);
                    }

                    // ScriptIntrinsicBlur accepts radii in (0, 25]. An out-of-range radius throws
                    // an RSRuntimeException subclass, which is only logged, and differ is still
                    // returned as true.
                    this.blurScript.setRadius(current);
                    this.blurScript.forEach(this.outputAllocation);
                    // The result overwrites the displayed bitmap in place.
                    this.outputAllocation.copyTo(this.bitmap);
                } catch (RSRuntimeException e) {
                    Log.e("TattooLoadTask", "Blur failed", e);
                }
            }
        }
        return differ;
    }

    /**
     * Push Blur command to current commands stack
     */
    public final void pushBlur() {
        this.pushCommand(new BlurCommand(this.blur));
    }

	/**
	 * Undo last path (erase). Stops before default path. Then calls for saving in preferences.
	 */
	public final void undoPath() {
		// The first path always stays, so undo never empties the list.
		if(this.paths.size() > 1) {
			this.paths.removeLast();
		}
        if(this.restored) this.store.saveUndoErase();
	}

	/**
	 * Marks current path as a single push to undo stack
	 */
	public final void pushPath() {
		// Trimming to 50 before adding keeps at most 51 paths.
		while(this.paths.size() > 50) {
			this.paths.removeFirst();
		}

        // The copy becomes the new open path, and the previous one stays as the undo point. New
        // circles therefore add onto everything erased so far.
        this.paths.addLast(new Path(this.currentPath()));
        this.commands.add(new EraseOption());

        if(this.restored) this.store.saveErase();
	}

	/**
	 * Returns current path. If list of path is empty, adds new path to them and sets it.
	 * @return current open path
	 */
	public final Path currentPath() {
		// The open path is created on first use, so callers never get null.
		if(this.paths.isEmpty()) {
			this.paths.addLast(new Path());
		}
		return (Path)this.paths.getLast();
	}

	/**
	 * Adds circle to current path and calls for saving the point in preferences.
	 * @param x - x coordinate of circle
	 * @param y - y coordinate of circle
	 * @param radius - radius of circle
	 */
	public final void addCirclePath(float x, float y, float radius) {
		this.currentPath().addCircle(x, y, radius, Path.Direction.CW);
        if(this.restored) this.store.saveErasePoint(x,y,radius);
	}

	/**
	 * Clears all paths.
	 */
	public final void clearPaths() {
		this.paths.clear();
        if(this.restored) this.store.clearErases();
	}

	/**
	 * @return current mode
	 */
	public final Mode getMode() {
		return this.mode;
	}

	/**
	 * Changes mode of the editor. If transform is present, transforms all paths with
	 * {@link #transformPaths(android.graphics.Matrix)}.
	 * @param mode - new mode
	 */
	public final void setMode(Mode mode) {
		// MOVE to ERASE maps the paths through the transform, and ERASE to MOVE maps them back
		// through its inverse. Any other change passes null, so nothing is transformed. With no
		// transform, the paths are left unchanged.
		if(this.transform != null) {
			Matrix transformMatrix = null;
			if(this.mode == Mode.MOVE && mode == Mode.ERASE) {
				transformMatrix = this.transform;
			} else if(this.mode == Mode.ERASE && mode == Mode.MOVE) {
				this.transform.invert(this.inverseMatrix);
				transformMatrix = this.inverseMatrix;
			}
			this.transformPaths(transformMatrix);
		}
		this.mode = mode;
        if(this.restored) this.store.saveMode(mode);
	}

	/**
	 * Transform all current paths by given transform matrix and calls for saving the transform in preferences.
	 * @param matrix - transform which have to be applied
	 */
	public final void transformPaths(Matrix matrix) {
		// A null matrix changes nothing and saves nothing.
		if(null == matrix) {
			return;
		}
		for(Path path : (LinkedList<Path>) this.paths) {
			path.transform(matrix);
		}
        if(this.restored) this.store.saveTransformAll(matrix);
	}
	
	/**
	 * Adds command to the command stack, keeping its size limited
	 */
	private void pushCommand(EffectOption commandObject) {
		// Trimming to 50 before adding keeps at most 51 commands, with the oldest dropped first.
		while(this.commands.size() > 50) {
			this.commands.removeFirst();
		}
		this.commands.addLast(commandObject);
	}
	
	/**
	 * Removes last command form stack
	 */
	public final EffectOption popCommand() {
		// Returns null when there is nothing to undo.
		return this.hasCommands() ? ((EffectOption)this.commands.removeLast()) : null;
	}

    /**
     * @return has editor some changes that can be undone.
     */
    public final boolean hasCommands() {
        return !this.commands.isEmpty();
    }
	
	/**
	 * @param context - context to obtain strings
	 * @return label of the last command, or null if there is none
	 */
	public final String getLastCommandLabel(Context context) {
		return this.commands.isEmpty() ? null : context.getString(((EffectOption)this.commands.getLast()).getLabelResId());
	}

    /**
     * Rewrites the whole current state through the setters, which save only while restored is
     * true. setBlur with an unchanged value skips the blur but saves it. The name and colored flag
     * are not rewritten here; the constructor saves them.
     */
    public final void saveState() {
        // First of all putting statics into preferences
        this.store.saveRestoreKey(this.restoreKey);

        // Now restoring base:
        this.setTransform(this.transform);
        this.setOpacity(this.opacity);
        this.setHeight(this.height);
        this.setWidth(this.width);
        this.setColors(this.mulColor, this.addColor);
        this.setContrast(this.contrast);
        this.setBrightness(this.brightness);
        this.setBlur(this.blur);
        this.store.saveMode(this.mode);
        this.store.saveUndoList(this.commands);
    }

	/**
	 * Releases bitmaps and RenderScript resources and clears the preferences data
	 */
	public final void release() {
        // The editor must not be used after this. bitmap is recycled but still referenced, and
        // context is gone.
        this.context = null;
        if(this.bitmap != null) {
            this.bitmap.recycle();
        }
        if(this.blurBitmap != null) {
            this.blurBitmap.recycle();
            this.blurBitmap = null;
        }

        if(this.renderScript != null) {
            try {
                this.renderScript.destroy();
            } catch(Throwable e) {}
            this.renderScript = null;
        }
        if(this.inputAllocation != null) {
            try {
                this.inputAllocation.destroy();
            } catch(Throwable e) {}
            this.inputAllocation = null;
        }
        if(this.outputAllocation != null) {
            try {
                this.outputAllocation.destroy();
            } catch(Throwable e) {}
            this.outputAllocation = null;
        }
        if(this.blurScript != null) {
            try {
                this.blurScript.destroy();
            } catch(Throwable e) {}
            this.blurScript = null;
        }

        // After this the saved state is gone, so this id can no longer be restored.
        if(this.restored) this.store.clear();
	}

	/**
	 * @param originalTattoo - picture to get required tattoo from
	 * @return restore key of the given original tattoo
	 */
	private static String restoreKeyOf(Picture originalTattoo) {
		// These prefixes must match the ones the restoring constructor strips off.
		if(originalTattoo instanceof AssetPicture) {
			return "asset=" + ((AssetPicture)originalTattoo).getAssetPath();
		} else if(originalTattoo instanceof FilePicture) {
			return "file=" + ((FilePicture)originalTattoo).getFile().getAbsolutePath();
		} else {
			throw new IllegalArgumentException("This subclass of AbstractPicture is not supported");
		}
	}
}
