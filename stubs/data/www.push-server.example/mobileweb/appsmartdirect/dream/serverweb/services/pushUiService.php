{"Status":"True"}
