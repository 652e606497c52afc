// Stand-in for the Auto Image Slider library (com.smarteist.autoimageslider): the page indicator
// animation names the callers pass to SliderView; the stand-in only stores the choice.
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    WORM
}
