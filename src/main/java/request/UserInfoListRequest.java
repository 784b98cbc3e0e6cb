package request;

import java.util.List;

/** Ids may be server ids or IM accounts. */
public class UserInfoListRequest {
    public List<String> ids;

    public UserInfoListRequest(List<String> ids) {
        this.ids = ids;
    }
}
