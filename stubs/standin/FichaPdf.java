/*
 * Stand-in for the dispatch/configuration server: writes the one-page PDF (Helvetica text lines)
 * that AssinarFichaAtendimento returns for a stored atendimento record.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class FichaPdf {
    private FichaPdf() {
    }

    static byte[] gerar(List<String> linhas) {
        StringBuilder txt = new StringBuilder("BT /F1 10 Tf 14 TL 40 800 Td\n");
        int n = 0;
        for (String l : linhas) {
            if (++n > 55) break;
            String t = l.length() > 95 ? l.substring(0, 95) : l;
            txt.append('(').append(t.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*\n");
        }
        txt.append("ET");
        byte[] conteudo = txt.toString().getBytes(StandardCharsets.ISO_8859_1);
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> pos = new ArrayList<>();
        escrever(out, "%PDF-1.4\n");
        for (int i = 0; i < objs.size(); i++) {
            pos.add(out.size());
            escrever(out, (i + 1) + " 0 obj\n" + objs.get(i) + "\nendobj\n");
        }
        pos.add(out.size());
        escrever(out, "5 0 obj\n<< /Length " + conteudo.length + " >>\nstream\n");
        out.write(conteudo, 0, conteudo.length);
        escrever(out, "\nendstream\nendobj\n");
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int p : pos) x.append(String.format("%010d 00000 n \n", p));
        x.append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        escrever(out, x.toString());
        return out.toByteArray();
    }

    private static void escrever(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
