/*
 * Carries a successful share back to the handler: the lock, the returned key_url, the requested
 * expiry and the sending thread.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.model.Lock;

public class ShareKeyResult
{
    final ShareKeyThread owner;
    public Lock key;

    public String expireTime;

    public String url;
    public ShareKeyResult(ShareKeyThread owner, Lock key, String url, String expireTime)
    {
        this.owner = owner;
        this.key = key;
        this.url = url;

        this.expireTime = expireTime;
    }


}
