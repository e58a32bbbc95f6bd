/* Stand-in for the image picker library's PhotoModel: one picture (its file path) and whether it
 * is picked; passed between screens as a Serializable list. */
package com.zzti.fengyongge.imagepicker.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    private String originalPath;
    private boolean checked;

    public PhotoModel() {
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
