// Stand-in for the PhotoView library's IPhotoView, the interface of a zoomable image view; no
// member of it is called.
package com.uk.co.senab.photoview;

public interface IPhotoView {
}
