/*
 * Bean holding one message, which carries an id and a list of string values, each with an integer
 * position. The getters and setters only store and return fields, apart from the lazily created
 * value list.
 */
package oracle.assistants.dbua.prereq.xmlbean;

import java.util.ArrayList;
import java.util.List;

public class MessageType
{

    protected MessageType.Message message;

    public MessageType.Message getMessage()
    {
        return message;
    }

    public void setMessage(MessageType.Message value)
    {
        message = value;
    }


    public static class Message
    {

        protected List<MessageType.Message.MessageValue> messageValue;
        protected String id;

        /**
         * Creates the list on first use, so this never returns null and callers can add values to
         * it directly; after setMessageValue(null), the next call creates a new empty list.
         */
        public List<MessageType.Message.MessageValue> getMessageValue()
        {
            if (messageValue == null)
            {
                messageValue = new ArrayList<MessageType.Message.MessageValue>();
            }
            return this.messageValue;
        }

        public void setMessageValue(List<MessageType.Message.MessageValue> messageValue)
        {
            this.messageValue = messageValue;
        }

        public String getID()
        {
            return id;
        }

        public void setID(String value)
        {
            id = value;
        }


        public static class MessageValue
        {

            protected String value;
            /**
             * Defaults to 0 until setPosition is called, so an unset position cannot be told apart
             * from an explicit 0.
             */
            protected int position;

            public String getValue()
            {
                return value;
            }

            public void setValue(String value)
            {
                this.value = value;
            }

            public int getPosition()
            {
                return position;
            }

            public void setPosition(int value)
            {
                position = value;
            }

        }

    }

}
