package apps.rummycircle.com.mobilerummy.model;

import java.io.Serializable;

/**
 * One entry of ConfigABValue's "testimonial" list. Serializable because ConfigABValue writes the
 * list to a Parcel.
 */
public class TestimonialResponseEntity implements Serializable {
    private String header;
    private String title;
    private String imageUrl;
    private String content;
}
