/*
 * Counts the body bytes of a message with no length framing until the stream ends, then passes c()
 * to a().b and sets n.c through a().a. Single-character and block input both add to the inherited
 * counter b, and i() finishes the same way. d(), e() and a(CharArrayBuffer) call b_2.a(false)
 * instead of parsing.
 */
package com.networkbench.agent.impl.o.c;

import org.apache.http.util.CharArrayBuffer;

/**
 * Content decoder responsible for decoding all unframed bytes up to EOF.
 */
public class e_2 extends a_2 {

    public e_2(a_2 parser) {
        super(parser);
    }

    @Override
    public boolean a(int value) {
        if (value == -1) {
            a().b(c());
            a().a(n.c);
            return true;
        }
        b += 1;
        return false;
    }

    @Override
    public int b(byte[] data, int off, int len) {
        // Here a len of -1 marks end of stream; it is returned as is and not added to b.
        int bytesRead = len;
        if (len == -1) {
            a().b(c());
            a().a(n.c);
        } else {
            b += bytesRead;
        }
        return bytesRead;
    }

    @Override
    public void i() {
        a().b(c());
        a().a(n.c);
    }

    @Override
    public a_2 d() {
        com.networkbench.agent.impl.m.b_2.a(false);
        return n.c;
    }

    @Override
    public a_2 e() {
        com.networkbench.agent.impl.m.b_2.a(false);
        return n.c;
    }

    @Override
    public boolean a(CharArrayBuffer line) {
        com.networkbench.agent.impl.m.f.b(com.networkbench.agent.impl.m.f.b, "HttpEOFBodyParser parse");
        com.networkbench.agent.impl.m.b_2.a(false);
        return true;
    }

    @Override
    protected int g() {
        return 0;
    }

    @Override
    protected int h() {
        return Integer.MAX_VALUE;
    }
}
