/*
 * Written to a Parcel in the order tag, id, picture, and read back by the private constructor in
 * that same order.
 */
package com.belsania.recipefinder.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ingredient in the saucepan: its tag (the ingredient type sent to the search), id and picture.
 */
public class IngredientModel implements Parcelable {

    private int tag;
    private int id;
    private Bitmap image;

    public IngredientModel() {
    }

    private IngredientModel(Parcel in) {
        // Reads must follow the order that writeToParcel writes; changing one order without the
        // other mixes the fields up.
        tag = in.readInt();
        id = in.readInt();
        // Bitmap's class loader is given so the parcelled bitmap can be rebuilt.
        image = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(tag);
        out.writeInt(id);
        out.writeParcelable(image, flags);
    }

    /**
     * The platform looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<IngredientModel> CREATOR = new Creator<IngredientModel>() {
        @Override
        public IngredientModel createFromParcel(Parcel in) {
            return new IngredientModel(in);
        }

        @Override
        public IngredientModel[] newArray(int size) {
            return new IngredientModel[size];
        }
    };
}
