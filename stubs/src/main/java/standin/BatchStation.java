/*
 * Stand-in for the base station's side of the batch MML applet, part of the base-station stand-in:
 * SET GTRXADMSTAT / DSP GTRXADMSTAT change and show the
 * administrative state of the TRX listed in stubs/bts/batch/gtrx.txt (an unknown TRX fails);
 * SET USERPWD takes the password only in the encrypted form (hex of an RSA block).
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

public class BatchStation implements BaseStation.Part
{
    /** Administrative state by TRX ID. */
    private final Map<Integer, String> trxStates = new TreeMap<Integer, String>();

    @Override
    public void register(BaseStation bts)
    {
        loadTrx(new File(new File(bts.dir(), "batch"), "gtrx.txt"));
        bts.registerMml("SET GTRXADMSTAT", cmd -> {
            int trx = trxId(cmd);
            trxStates.put(trx, cmd.param("ADMSTAT").toUpperCase());
            return null;
        });
        bts.registerMml("DSP GTRXADMSTAT", cmd -> {
            int trx = trxId(cmd);
            return "GTRX administrative state\n-------------------------\nTRX ID  Administrative state\n"
                    + String.format("%-8d%s", trx, trxStates.get(trx)) + "\n(Number of results = 1)";
        });
        bts.registerMml("SET USERPWD", cmd -> {
            String pwd = cmd.param("PWD");
            if (pwd == null || !pwd.matches("([0-9A-Fa-f]{512})+"))
            {
                throw new BaseStation.MmlFailure(2, "Invalid parameter. The password must be encrypted.");
            }
            return null;
        });
    }

    private void loadTrx(File file)
    {
        try
        {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
            {
                String[] f = line.trim().split("\\s+");
                if (f.length == 2 && !line.trim().startsWith("#"))
                {
                    trxStates.put(Integer.valueOf(f[0]), f[1]);
                }
            }
        }
        catch (IOException e)
        {
            System.err.println("[bts] batch: cannot read " + file + ": " + e);
        }
    }

    private int trxId(BaseStation.Mml cmd) throws BaseStation.MmlFailure
    {
        String id = cmd.param("TRXID");
        if (id == null || !id.matches("\\d+") || !trxStates.containsKey(Integer.valueOf(id)))
        {
            throw new BaseStation.MmlFailure(3, "The object does not exist.");
        }
        return Integer.parseInt(id);
    }
}
