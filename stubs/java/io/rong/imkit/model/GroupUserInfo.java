/* Stand-in for the RongCloud IM kit (io.rong.imkit.model.GroupUserInfo), which is not served: a user's nick
 * name inside one group. */
package io.rong.imkit.model;

public class GroupUserInfo {
    private final String groupId;
    private final String userId;
    private final String nickname;

    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }
}
