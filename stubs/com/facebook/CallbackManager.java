// Stand-in for the Facebook SDK's CallbackManager (the code only declares a field of this type).
package com.facebook;

public interface CallbackManager {
}
