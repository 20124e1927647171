/*
 * Reply of GetWeeklyAdGallery, asked for by user token and store id: an ErrorCode/ErrorDetails
 * pair and the gallery images, each a Title and an ImagePath. Field names match the JSON keys,
 * capital letters included, so they must not be renamed to Java style.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseWeeklyAdGallery {
    private ErrorMessage ErrorMessage;
    private ArrayList<GalleryImages> GalleryImages;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<GalleryImages> getGalleryImages() {
        return GalleryImages;
    }

    public class ErrorMessage {
        private String ErrorCode;
        private String ErrorDetails;

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getErrorDetails() {
            return ErrorDetails;
        }
    }

    public class GalleryImages {
        private String Title;
        private String ImagePath;

        public String getTitle() {
            return Title;
        }

        public String getImagePath() {
            return ImagePath;
        }
    }
}
