// Stand-in for Glide 2.x's com.bumptech.glide.presenter.target.Target (not served; Glide 3 moved it):
// ImageReadyCallback only names the type.
package com.bumptech.glide.presenter.target;

public interface Target {
}
