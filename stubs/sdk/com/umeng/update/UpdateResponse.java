// Stand-in for the Umeng update SDK's UpdateResponse: details of an update, never filled here.
package com.umeng.update;

public class UpdateResponse {
}
