// Stand-in for Firebase instance id (Google's servers are not reachable): the result holding the local token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
