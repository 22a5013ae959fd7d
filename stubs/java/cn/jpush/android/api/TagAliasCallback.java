// Stand-in for the JPush SDK: the callback that setAlias answers once the alias is set.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** responseCode 0 表示设置成功 */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
