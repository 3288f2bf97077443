/*
 * News item for Parceler, which fills the public fields through the no-argument constructor.
 */
package com.raltedor.charge_loma.data;

import org.parceler.Parcel;

@Parcel
public class News {
    public String title;
    public String desc;
    public String image;
    public String created_date;

    public News() {
    }
}
