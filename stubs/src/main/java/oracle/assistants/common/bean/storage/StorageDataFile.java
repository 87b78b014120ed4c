/* Replacement for Oracle's oracle.assistants.common.bean.storage.StorageDataFile (not available): a data or temp file. */
package oracle.assistants.common.bean.storage;

/**
 * A data file (or temp file) of a database.
 */
public class StorageDataFile extends StorageFile
{
}
