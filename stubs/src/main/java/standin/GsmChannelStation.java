/*
 * Stand-in for the base station's GSM channel-state query (part of the base-station stand-in):
 * DSP GTRXCHNSTAT answers from the channel table stubs/bts/gsm/gtrxchnstat.txt (a channel-state
 * table and a PDTCH table, as the device reports them), keeping the rows of the cell (GLOCELLID,
 * column "Cell Index") and TRX (TRXID, column "TRX ID") the command names. A cell or TRX with no
 * channel rows fails with RETCODE 11283 (the TRX is not activated). LST GTRX is a plain reply file
 * (stubs/bts/mml/LST_GTRX.txt).
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GsmChannelStation implements BaseStation.Part
{
    public void register(BaseStation bts)
    {
        bts.registerMml("DSP GTRXCHNSTAT", cmd -> channelState(new File(bts.dir(), "gsm/gtrxchnstat.txt"),
                cmd.param("GLOCELLID"), cmd.param("TRXID")));
    }

    /** The tables of the file with only the rows of the cell and TRX (null: all). */
    static String channelState(File data, String cell, String trx) throws Exception
    {
        List<String> lines = Files.readAllLines(data.toPath(), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        int common = -1;
        for (int i = 0; i + 2 < lines.size(); i++)
        {
            // a table: headline, dash line, title row, rows up to "(Number of results = n)"
            if (!lines.get(i + 1).matches("-+"))
            {
                continue;
            }
            List<String> rows = new ArrayList<String>();
            int j = i + 3;
            for (; j < lines.size() && !lines.get(j).startsWith("(") && lines.get(j).trim().length() > 0; j++)
            {
                String[] cols = lines.get(j).trim().split("\\s{2,}");
                if ((cell == null || cell.equals(cols[1])) && (trx == null || trx.equals(cols[2])))
                {
                    rows.add(lines.get(j));
                }
            }
            if (common < 0)
            {
                common = rows.size();
            }
            if (!rows.isEmpty())
            {
                out.append(out.length() > 0 ? "\n" : "").append(lines.get(i)).append('\n').append(lines.get(i + 1)).append('\n')
                        .append(lines.get(i + 2)).append('\n');
                for (String r : rows)
                {
                    out.append(r).append('\n');
                }
                out.append("(Number of results = ").append(rows.size()).append(")\n");
            }
            i = j;
        }
        if (common <= 0)
        {
            throw new BaseStation.MmlFailure(11283, "The TRX is not activated.");
        }
        return out.toString();
    }
}
