/*
 * Lists the two operations for which a bean mapper can be chosen.
 */
package oracle.assistants.dbua.bean.enums;

public enum DBOperationType {
    UPGRADE_DATABASE, MOVE_DATABASE;
}
