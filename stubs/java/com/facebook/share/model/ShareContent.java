// Stands in for Facebook's ShareContent: what a share dialog posts.
package com.facebook.share.model;

public abstract class ShareContent {
}
