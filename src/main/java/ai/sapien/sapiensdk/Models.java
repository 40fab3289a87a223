package ai.sapien.sapiensdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * What the chat screen sends to the bot and reads back. Gson maps the field names as they are.
 */
public class Models {

    /** One query of one user. */
    public static class ApiRequest {
        public UserInfo User = new UserInfo();
        public String Query;
    }

    public static class UserInfo {
        /** A new request gets a fresh random id; the screen swaps in the stored one. */
        public String Id = UUID.randomUUID().toString();
    }

    /** One reply card, or a reply of several pages in LstResponses. */
    public static class ApiResponse {
        public ArrayList<ApiResponse> LstResponses;
        public boolean EmptyResponse;
        public HashMap<String, String> CustomData;
        public String ImageUrl;
        public String ResultText;
        public String HeaderText;
        public CustomButton ButtonData;
        public ArrayList<CustomButton> QuickReplyButtons;
    }

    /** A card button or quick reply: Type says whether Payload is sent back or opened. */
    public static class CustomButton {
        public String Name;
        public String Type;
        public String Payload;
    }
}
