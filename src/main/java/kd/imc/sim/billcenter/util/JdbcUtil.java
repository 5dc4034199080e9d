/*
 * Opens JDBC connections to an external system's database using the URL, user and password from
 * its mapping row. Also closes result sets, statements and connections while ignoring close
 * errors.
 */
package kd.imc.sim.billcenter.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.imc.sim.billcenter.BillCenterOrgMappingService;

/**
 * 外部系统数据库连接：地址、用户、密码取自该系统编码的配置（jdbc_url、jdbc_user、jdbc_password）
 */
public class JdbcUtil {
    public static Connection getConnection(String systemCode) throws SQLException {
        // The configuration is read again on every call. Nothing is cached.
        DynamicObject system = new BillCenterOrgMappingService().loadSingleBySystemCode(systemCode);
        // Fails with KDBizException when there is no row or no jdbc_url. User and password are
        // passed on even when null.
        if (system == null || system.getString("jdbc_url") == null) {
            throw new KDBizException(String.format("系统编码：%s，没有数据库连接配置！", systemCode));
        }
        return DriverManager.getConnection(system.getString("jdbc_url"), system.getString("jdbc_user"), system.getString("jdbc_password"));
    }

    public static void close(ResultSet resultSet, Statement statement, Connection connection) {
        // Closes in order: result set, then statement, then connection. Null entries are skipped,
        // and a failure on one does not stop the rest from closing.
        for (AutoCloseable closeable : new AutoCloseable[]{resultSet, statement, connection}) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Exception e) {
                // already closed
            }
        }
    }
}
