// Stand-in for the Umeng update SDK (not served by any registry here): the answer of an update
// check that com.umeng.update.p names (UpdateResponse). The stand-in never offers a newer
// version, so the answer carries nothing.
package com.umeng.update;

public class p {
}
