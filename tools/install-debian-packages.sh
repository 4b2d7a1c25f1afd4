#!/usr/bin/env bash
# Debian tools the Android resource step needs (run as root; idempotent).
set -euo pipefail
pkgs=(aapt android-framework-res unzip)
missing=()
for p in "${pkgs[@]}"; do dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p"); done
if [ ${#missing[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq "${missing[@]}"
fi
