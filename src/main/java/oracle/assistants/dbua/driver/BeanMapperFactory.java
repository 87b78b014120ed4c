/*
 * Maps each DBOperationType to a new mapper: DBUpgradeBeanMapper for upgrades and DBMoveBeanMapper
 * for moves.
 */
package oracle.assistants.dbua.driver;

import oracle.assistants.dbua.bean.enums.DBOperationType;

public class BeanMapperFactory {
    public BeanMapperFactory() {
    }

    /**
     * Returns a fresh mapper on each call; a null type gives null.
     */
    public static BeanMapper getBeanMapper(DBOperationType dbOperationType) {
        if (dbOperationType != null) {
            switch (dbOperationType) {
                case UPGRADE_DATABASE:
                    return new DBUpgradeBeanMapper();

                case MOVE_DATABASE:
                    return new DBMoveBeanMapper();
            }
        }
        return null;
    }
}
