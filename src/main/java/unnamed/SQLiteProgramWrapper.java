/*
 * Adapts an Android SQLiteProgram to the SqlBinder interface, forwarding close to the wrapped
 * program.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

public class SQLiteProgramWrapper implements SqlBinder {
    public final SQLiteProgram program;

    public SQLiteProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void close() {
        this.program.close();
    }
}
