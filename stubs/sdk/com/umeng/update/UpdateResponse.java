/* Stand-in for the update SDK's answer (see UmengUpdateAgent); the stand-in has no release to describe. */
package com.umeng.update;

public class UpdateResponse {
}
